/*
 * Predicate that keeps StepRewardItem entries whose claimable flag is true; any other object type
 * throws ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import java.util.function.Predicate;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;

public final class UnclaimedStepFilter implements Predicate {
    @Override
    public final boolean test(Object o) {
        return ((StepRewardState.StepRewardItem) o).claimable;
    }
}
