/*
 * Holds the result of a reward-ad dialog, filled by Gson from the JSON keys named in the
 * annotations or by the four-argument constructor. It carries the points awarded, whether a
 * further reward follows with its points, and whether cashout is allowed.
 */
package com.beldetix.zhuanqubao.core.model.ads;

import com.google.gson.annotations.SerializedName;

public class RewardAdsDialogFlowModel {
    @SerializedName("rewardPoints")
    private int rewardPoints;
    @SerializedName("hasNext")
    private boolean hasNext;
    @SerializedName("nextRewardPoints")
    private int nextRewardPoints;
    @SerializedName("canCashout")
    private boolean canCashout;

    /**
     * Leaves every field at zero or false, which also stays the value of any key the JSON omits.
     */
    public RewardAdsDialogFlowModel() {}

    public final int getNextRewardPoints() {
        return nextRewardPoints;
    }

    public final int getRewardPoints() {
        return rewardPoints;
    }

    public final boolean isCanCashout() {
        return canCashout;
    }

    public final boolean isHasNext() {
        return hasNext;
    }

    /**
     * The argument order differs from the field order: nextRewardPoints comes second, before
     * hasNext.
     */
    public RewardAdsDialogFlowModel(int rewardPoints, int nextRewardPoints, boolean hasNext, boolean canCashout) {
        this.rewardPoints = rewardPoints;
        this.nextRewardPoints = nextRewardPoints;
        this.hasNext = hasNext;
        this.canCashout = canCashout;
    }
}
