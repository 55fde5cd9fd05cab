/*
 * Links PagingController to a PagingStateHolder and its adapter. The controller asks whether more
 * can load and how many data rows exist. loadNextPage marks the holder as loading, shows the
 * loading footer, then runs the holder's retryAction as the page request.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

public final class AdapterPagingCallback implements PagingController.PagingCallback {
    public final PagingStateHolder state;
    public final PagingAdapter adapter;

    public AdapterPagingCallback(PagingStateHolder state, PagingAdapter adapter) {
        this.state = state;
        this.adapter = adapter;
    }

    @Override
    public void loadNextPage() {
        // 标记加载中并显示尾部加载状态，然后发起下一页请求
        state.loading = true;
        adapter.setFooterState(FooterState.LOADING);
        state.retryAction.run();
    }

    @Override
    public int getItemCount() {
        // 仅统计数据项，不含尾部
        return adapter.items.size();
    }

    @Override
    public boolean canLoadMore() {
        // 正在加载或已到底时不再加载
        return !state.loading && !state.endReached;
    }
}
