/*
 * Holds a single RewardsHomeFragment reference, fixed at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

public final class RewardsHomeFragmentRef {
    public final RewardsHomeFragment fragmentRef;

    public RewardsHomeFragmentRef(RewardsHomeFragment fragment) {
        this.fragmentRef = fragment;
    }

}
