package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

/**
 * Asks for the next page when a list scrolled down to within {@link #THRESHOLD} rows of its end.
 * The request is posted on the list (not run inside the scroll callback); {@link #loader} is that
 * pending request and can be cancelled.
 */
public final class LoadMoreHelper {
    public static final int THRESHOLD = 2;

    public final RecyclerView recyclerView;
    public final PendingLoad loader;
    public final BooleanSupplier canLoad;
    public final RecyclerView.OnScrollListener scrollListener;

    public LoadMoreHelper(@NonNull RecyclerView recyclerView, @NonNull Runnable onLoadMore,
                          @NonNull BooleanSupplier canLoad) {
        this.recyclerView = recyclerView;
        this.canLoad = canLoad;
        this.loader = new PendingLoad(recyclerView, onLoadMore);
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    check();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** Posts the load when the end is near and the owner allows it. */
    public void check() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || !canLoad.getAsBoolean()) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1 - THRESHOLD) {
            loader.post();
        }
    }

    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
        loader.cancel();
    }

    public static final class PendingLoad implements Runnable {
        public final RecyclerView recyclerView;
        public final Runnable onLoadMore;
        public boolean posted;

        PendingLoad(RecyclerView recyclerView, Runnable onLoadMore) {
            this.recyclerView = recyclerView;
            this.onLoadMore = onLoadMore;
        }

        void post() {
            if (!posted) {
                posted = true;
                recyclerView.post(this);
            }
        }

        @Override
        public void run() {
            posted = false;
            onLoadMore.run();
        }

        public void cancel() {
            posted = false;
            recyclerView.removeCallbacks(this);
        }
    }
}
