package com.beldetix.zhuanqubao.feature.rewards.home.ui;

/** The rewards home that a daily task card (TaskListContext) sends its clicks to. */
public final class TaskListHost {
    public final RewardsHomeFragment fragment;

    public TaskListHost(RewardsHomeFragment fragment) {
        this.fragment = fragment;
    }
}
