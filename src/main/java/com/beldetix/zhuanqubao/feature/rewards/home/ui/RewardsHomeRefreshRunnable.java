/*
 * Runnable that calls one of two static refresh methods on RewardsHomeFragment, chosen by its
 * index.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

public final class RewardsHomeRefreshRunnable implements Runnable {
    public final int index;
    public final RewardsHomeFragment fragment;

    public RewardsHomeRefreshRunnable(RewardsHomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only 0 selects refreshData; every other index, including negatives, runs refreshRetry.
        switch (this.index) {
            case 0:
                RewardsHomeFragment.refreshData(this.fragment);
                return;
            default:
                RewardsHomeFragment.refreshRetry(this.fragment);
                return;
        }
    }
}
