/*
 * Predicate that accepts a step reward item only when its completed flag is set.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import java.util.function.Predicate;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardModel;

public final class SurpriseRewardPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        // The raw Predicate casts each element, so a value that is not a StepRewardItem throws
        // ClassCastException, and null throws NullPointerException.
        if (((StepRewardModel.StepRewardItem) obj).completed) {
            return true;
        }
        return false;
    }
}
