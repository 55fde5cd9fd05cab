/*
 * Attaches a load-more scroll listener to a RecyclerView and decides when to request the next
 * page. After each downward scroll and after each postDetach, it loads only if the callback allows
 * it and the list cannot scroll further down. PagingHost keeps the RecyclerView and the listener
 * bound to it, so a new controller on the same host first removes the earlier listener.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PagingController: 基于特定 PagingHost 的分页定位与监听调度。
 * 负责管理 RecyclerView 的加载更多滚动监听。
 */
public final class PagingController {
    public static final class PagingHost {
        public final RecyclerView recyclerView;
        public final RecyclerView.LayoutManager layoutManager;
        public final int columnCount;
        public LoadMoreScrollListener scrollListener; // 与这个 Host 绑定的监听器
        public PagingHost(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int columnCount) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            // Counts below 1 are clamped; for example, 0 becomes 1.
            this.columnCount = Math.max(1, columnCount);
        }
        
        public final void detachScrollListener() {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }
        }
    }

    public static final class PagingDefaults {}

    /**
     * 事件回调接口：解耦 Controller 与上层业务，上报当前的数据条数与拉取更多的意图。
     */
    public interface PagingCallback {
        int getItemCount();
        boolean canLoadMore();
        void loadNextPage();
    }

    public final PagingHost host;
    public final PagingCallback callback;

    public PagingController(PagingHost host, PagingCallback callback) {
        this.host = host;
        this.callback = callback;

        Runnable loadAction = () -> {
            // canScrollVertically(1) is false once the bottom edge is reached, or when the content
            // is too short to scroll at all.
            if (callback.canLoadMore() && !host.recyclerView.canScrollVertically(1)) {
                callback.loadNextPage();
            }
        };

        // 先移除 host 上的旧监听器，再挂上新的
        host.detachScrollListener();
        host.scrollListener = new LoadMoreScrollListener(loadAction);
        host.recyclerView.addOnScrollListener(host.scrollListener);
    }

    /** 便捷构造：使用 columnCount=3 */
    public PagingController(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, PagingCallback callback) {
        this(new PagingHost(recyclerView, layoutManager, 3), callback);
    }

    /**
     * 数据变化后，在 RecyclerView 的消息队列中再检查一次是否需要加载下一页。
     */
    public final void postDetach() {
        // Posting defers the check until the RecyclerView's queued work has run, so a page that
        // still does not fill the screen triggers the next load without any scroll.
        Runnable action = () -> {
            if (callback.canLoadMore()
                    && (host == null || !host.recyclerView.canScrollVertically(1))) {
                callback.loadNextPage();
            }
        };
        if (host != null) {
            host.recyclerView.post(action);
        } else {
            action.run();
        }
    }
}
