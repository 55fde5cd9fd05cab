package com.beldetix.zhuanqubao.core.ui.stepreward;

import java.util.List;

/**
 * What the step-reward strip shows: the steps, the top reward, a message and whether today's
 * step is taken.
 */
public final class StepRewardState {

    public final List<StepRewardItem> items;
    public final int max;
    public final String message;
    public final boolean signed;

    public StepRewardState(List<StepRewardItem> items, int max, String message, boolean signed) {
        this.items = items;
        this.max = max;
        this.message = message;
        this.signed = signed;
    }

    /**
     * One step of the strip: its points, its label and whether it is done.
     */
    public static final class StepRewardItem {

        public final int points;
        public final String label;
        public final boolean signed;

        public StepRewardItem(int points, String label, boolean signed) {
            this.points = points;
            this.label = label;
            this.signed = signed;
        }
    }
}
