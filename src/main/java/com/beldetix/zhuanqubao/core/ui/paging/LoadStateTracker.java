/*
 * Turns paging events into adapter load states and into loading and exhausted flags, and owns a
 * PagingHelper linked to the adapter through AdapterPagingCallback. When an event leaves more to
 * load, it posts a check so the next page can load without waiting for a scroll.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;

public final class LoadStateTracker {

    public final PagingAdapter<?, ?> adapter;
    public final PagingHelper pagingHelper;
    public final Runnable retryAction;
    public boolean loading = false;
    public boolean exhausted = false;

    public LoadStateTracker(
            @NonNull PagingAdapter adapter,
            @NonNull PagingHelper.RecyclerConfig config,
            @NonNull Runnable retryAction
    ) {
        this.adapter = adapter;
        this.retryAction = retryAction;
        this.pagingHelper = new PagingHelper(config, new AdapterPagingCallback(this, adapter));
    }

    public final void handleEvent(@NonNull PagingEvent event) {
        switch (event.type) {
            case 1:
                this.loading = true;
                this.adapter.setLoadState(PagingState.LOADING);
                return;
            case 2:
                this.loading = false;
                // The list counts as exhausted unless the event reports more items and a non-zero
                // count, so hasMore true with itemCount 0 still marks it exhausted.
                this.exhausted = !(event.hasMore && event.itemCount != 0);
                this.adapter.setLoadState(PagingState.HIDDEN);
                // The posted check loads again if the end of the list is still in view, since a
                // short page may not cause any scroll.
                if (!this.exhausted)
                    this.pagingHelper.postRefresh();
                return;
            case 3:
                this.loading = false;
                this.exhausted = true;
                this.adapter.setLoadState(PagingState.HIDDEN);
                return;
            case 4:
                this.loading = false;
                // exhausted keeps its previous value here.
                this.adapter.setLoadState(PagingState.ERROR);
                return;
            // Any other event type resets both flags, and the list is checked again only if the
            // adapter already holds items.
            default:
                this.loading = false;
                this.exhausted = false;
                this.adapter.setLoadState(PagingState.HIDDEN);
                if (this.adapter.items.size() > 0)
                    this.pagingHelper.postRefresh();
                return;
        }
    }

}
