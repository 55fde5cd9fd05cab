/*
 * Holds a single RewardsHomeFragment reference, fixed at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

public final class RewardsHomeFragmentHolder {
    public final RewardsHomeFragment fragment;

    public RewardsHomeFragmentHolder(RewardsHomeFragment fragment) {
        this.fragment = fragment;
    }

}
