/*
 * Calls back into StoreRecommendFragment when run: type 0 calls runRefresh and any other type
 * calls runPendingRefresh, so one class serves both tasks.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

public final class RecommendRefreshRunnable implements Runnable {
    public final StoreRecommendFragment owner;
    public final int type;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                StoreRecommendFragment.runRefresh(owner);
                return;
            default:
                StoreRecommendFragment.runPendingRefresh(owner);
                return;
        }
    }

    /**
     * The fragment is held strongly, so a queued instance keeps it reachable until the runnable is
     * dropped.
     */
    public RecommendRefreshRunnable(StoreRecommendFragment storeRecommendFragment, int i) {
        this.type = i;
        this.owner = storeRecommendFragment;
    }
}
