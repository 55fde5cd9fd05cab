/*
 * Wraps the newbie rewards binder in one final field so it can be passed to the milestone adapter
 * as its host.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

/**
 * 持有里程碑卡片的展示器。
 */
public final class MilestonePresenterHolder {
    public final NewbieRewardsBinder presenter;

    public MilestonePresenterHolder(NewbieRewardsBinder presenter) {
        this.presenter = presenter;
    }
}
