/*
 * Runnable that calls performRefresh on the stored fragment when kind is 0, and
 * performDeferredUpdate for any other kind.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

public final class RewardsHomeRefreshTask implements Runnable {
    public final int kind;
    public final RewardsHomeFragment fragment;

    public RewardsHomeRefreshTask(RewardsHomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> RewardsHomeFragment.performRefresh(fragment);
            default -> RewardsHomeFragment.performDeferredUpdate(fragment);
        }
    }
}
