/*
 * Request body with two final strings, outBillNo and status, both set only in the constructor.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsWalletStatusRequest {
    @SerializedName("outBillNo")
    private final String outBillNo;

    @SerializedName("status")
    private final String status;

    public RewardsWalletStatusRequest(String outBillNo, String status) {
        this.outBillNo = outBillNo;
        this.status = status;
    }
}
