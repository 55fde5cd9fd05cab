/*
 * Gson response for a completed daily task, carrying the user's points info and a nested report.
 * The fields are private with no accessors or setters here, so Gson fills them by reflection.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.report;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

public class DailyTaskCompleteResponse
{
    @SerializedName("userPointsInfo")
    private RewardsUserInfo userPointsInfo;

    @SerializedName("reportComplete")
    private ReportComplete reportComplete;

    /**
     * Report part of the response: a status string, the completion points and any extra rewards,
     * each read from its own JSON key.
     */
    public static class ReportComplete
    {
        @SerializedName("status")
        private String status;
        @SerializedName("completePoints")
        private int completePoints;

        @SerializedName("extraRewards")
        private int extraRewards;
    }
}
