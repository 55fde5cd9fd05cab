/*
 * Owns the loading and end-reached flags of one paged list and maps each PagingEvent code onto
 * those flags and the adapter's footer. It builds its own PagingController with an
 * AdapterPagingCallback, so reaching the bottom runs retryAction. Success and refresh events
 * schedule a postDetach check so that short pages keep loading.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;

/**
 * PagingStateHolder: 页面分页状态的持有与流转管理器。
 * <p>根据 PagingEvent 更新加载/到底状态和尾部视图，并通过 PagingController 触发下一页加载。
 */
public final class PagingStateHolder {
    public final PagingAdapter<?, ?> adapter;
    public final PagingController pager;
    public final Runnable retryAction;

    public boolean loading = false;
    public boolean endReached = false;

    public PagingStateHolder(@NonNull PagingAdapter<?, ?> adapter, 
                             @NonNull PagingController.PagingHost host, 
                             @NonNull Runnable retryAction) {
        this.adapter = adapter;
        this.retryAction = retryAction;
        this.pager = new PagingController(host, new AdapterPagingCallback(this, adapter));
    }

    public void onPagingEvent(PagingEvent event) {
        switch (event.type) {
            case 1: // 加载中
                loading = true;
                adapter.setFooterState(FooterState.LOADING);
                break;
            case 2: // 加载成功
                // Example: hasNext true with count 10 leaves paging open and schedules another
                // bottom check; count 0 or hasNext false ends it.
                loading = false;
                // 没有下一页或本页为空时视为已到底
                endReached = !event.hasNext || event.count == 0;
                adapter.setFooterState(FooterState.HIDDEN);
                if (!endReached) {
                    pager.postDetach();
                }
                break;
            case 4: // 加载失败
                loading = false;
                adapter.setFooterState(FooterState.ERROR);
                break;
            case 3: // 已到底
                loading = false;
                endReached = true;
                adapter.setFooterState(FooterState.HIDDEN);
                break;
            // Every code not listed above lands here and clears both flags, so paging can start
            // again after an earlier end.
            default:
                // 全量刷新（涵盖冷启动初始加载 和 顶部下拉刷新 兼容）
                loading = false;
                endReached = false;
                adapter.setFooterState(FooterState.HIDDEN);
                // 重新拉取后，需要再次尝试触发底层检测防止天然填满但数据不足屏幕
                if (adapter.items.size() > 0) {
                    pager.postDetach();
                }
                break;
        }
    }
}
