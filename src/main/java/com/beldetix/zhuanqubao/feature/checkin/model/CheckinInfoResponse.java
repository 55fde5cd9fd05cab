/*
 * Gson-mapped check-in status: a per-day point list, a message, whether today is signed, the
 * streak length and a maximum point value. Instances come from JSON or are built locally through
 * create.
 */
package com.beldetix.zhuanqubao.feature.checkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @role 签到信息
 * @depends 无
 */
public class CheckinInfoResponse {

    @SerializedName("pointAry")
    private List<Integer> pointAry;

    @SerializedName("message")
    private String message;

    @SerializedName("todaySigned")
    private boolean todaySigned;

    @SerializedName("continuousDays")
    private int continuousDays;

    @SerializedName("maxPoints")
    private int maxPoints;

    public final int getContinuousDays() {
        return continuousDays;
    }

    public final int getMaxPoints() {
        return maxPoints;
    }

    public final String getMessage() {
        return message;
    }

    public final List<Integer> getPointAry() {
        return pointAry;
    }

    public final boolean isTodaySigned() {
        return todaySigned;
    }

    /**
     * Builds an instance without JSON and always sets todaySigned to true. pointAry is a raw List
     * stored as passed, so its element types are not checked.
     */
    public static CheckinInfoResponse create(String message, int continuousDays, int maxPoints, List pointAry) {
        CheckinInfoResponse info = new CheckinInfoResponse();
        info.pointAry = pointAry;
        info.message = message;
        info.todaySigned = true;
        info.continuousDays = continuousDays;
        info.maxPoints = maxPoints;
        return info;
    }
}
