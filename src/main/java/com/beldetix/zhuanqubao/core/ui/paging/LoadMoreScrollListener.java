/*
 * Runs its action on every scroll callback with a positive vertical delta, that is while scrolling
 * toward the end of the list; upward and horizontal-only scrolls are ignored, and the action
 * itself must decide whether a load is due.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LoadMoreScrollListener：向下滚动时触发加载更多动作。
 */
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final Runnable loadMore;

    /**
     * 构造滚动监听器。
     * @param loadMore 加载更多动作
     */
    public LoadMoreScrollListener(@NonNull Runnable loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            loadMore.run();
        }
    }
}
