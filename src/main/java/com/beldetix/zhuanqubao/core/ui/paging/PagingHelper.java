/*
 * Requests pages for a RecyclerView as it nears its end. The constructor installs a
 * LoadMoreScrollListener that runs loadMoreIfNeeded. That method asks the PagingCallback whether
 * more can load, compares the visible range with the item count, and calls loadNext when the range
 * reaches within one span count of the end. postRefresh runs the same check without a scroll.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class PagingHelper {

    public interface PagingCallback {

        boolean canLoadMore();

        int getItemCount();

        void loadNext();
    }

    public static final class RecyclerConfig {

        public final RecyclerView recyclerView;
        public final RecyclerView.LayoutManager layoutManager;
        public final int spanCount;
        public LoadMoreScrollListener scrollListener;

        public RecyclerConfig(
                @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.LayoutManager layoutManager,
                int spanCount
        ) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            // A span count below 1, such as 0, becomes 1, so the end margin is always at least one
            // item.
            this.spanCount = Math.max(1, spanCount);
        }

        /**
         * Clearing the field after removal lets a later helper install its own listener without
         * leaving the old one behind.
         */
        public final void detachListener() {
            if (scrollListener != null) {
                if (recyclerView.l0_3 != null) {
                    recyclerView.l0_3.remove(scrollListener);
                }
                scrollListener = null;
            }
        }
    }

    public final RecyclerConfig delegate;
    public final PagingCallback callback;

    public PagingHelper(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull PagingCallback callback
    ) {
        // Uses a span count of 3, which sets the end margin used by loadMoreIfNeeded.
        this(new RecyclerConfig(recyclerView, layoutManager, 3), callback);
    }

    public PagingHelper(@NonNull RecyclerConfig config, @NonNull PagingCallback callback) {
        this.delegate = config;
        this.callback = callback;

        Runnable scrolledAction = this::loadMoreIfNeeded;
        RecyclerConfig cfg = this.delegate;
        // Detaching first stops a reused config from carrying two listeners.
        cfg.detachListener();
        LoadMoreScrollListener listener = new LoadMoreScrollListener(scrolledAction);
        cfg.scrollListener = listener;
        cfg.recyclerView.k(listener);
    }

    // Requests the next page once the visible range comes close to the end of the list.
    private void loadMoreIfNeeded() {
        if (!this.callback.canLoadMore())
            return;

        int visibleItemCount = this.delegate.layoutManager.getChildCount();

        int spanCount = this.delegate.spanCount;
        int lastVisiblePosition = -1;
        if (this.delegate.layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) this.delegate.layoutManager;

            // For staggered grids the manager's own span count replaces the configured one.
            spanCount = manager.getSpanCount();
            // The result holds one position per span; the largest is used, and lastVisiblePosition
            // stays -1 if the array is empty.
            int[] lastVisible = manager.findLastVisibleItemPositions(null);

            for (int value : lastVisible) {
                if (value > lastVisiblePosition) {
                    lastVisiblePosition = value;
                }
            }
        } else {
            // Any other layout manager must be a LinearLayoutManager, GridLayoutManager included,
            // or this cast throws.
            lastVisiblePosition = ((LinearLayoutManager) this.delegate.layoutManager).findLastVisibleItemPosition();
        }

        // Example: 10 children, last visible position 40, 52 items and span 3 give 50 >= 49, so
        // the next page is requested.
        if (visibleItemCount + lastVisiblePosition >= this.callback.getItemCount() - spanCount) {
            this.callback.loadNext();
        }
    }

    public final void postRefresh() {
        Runnable refresh = this::loadMoreIfNeeded;
        RecyclerConfig cfg = this.delegate;
        if (cfg != null) {
            // Posting defers the check to the recycler view's message queue, so it runs after the
            // current event handling returns.
            cfg.recyclerView.post(refresh);
        } else {
            refresh.run();
        }
    }

    public static final class NoopMarker {
    }
}
