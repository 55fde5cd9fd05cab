/*
 * Gson-mapped state of the login red packet: an amount and a claimStatus code, which the two
 * status checks interpret.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.loginredpacket;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 登录红包
 */
public class LoginRedPacketResponse {

    @SerializedName("amount")
    private double amount;

    @SerializedName("claimStatus")
    private int claimStatus;

    public final double getAmount() {
        return amount;
    }

    /**
     * Code 2 means claimed and code 1 means claimable. Any other code, including the default 0
     * when the field is missing, makes both checks false.
     */
    public final boolean isClaimed() {
        return claimStatus == 2;
    }

    public final boolean isClaimable() {
        return claimStatus == 1;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginRedPacketResponse)) return false;
        LoginRedPacketResponse that = (LoginRedPacketResponse) o;
        // Double.compare keeps equals consistent with hashCode, which boxes the amount, unlike ==
        // on NaN or signed zeros.
        return Double.compare(that.amount, amount) == 0 && claimStatus == that.claimStatus;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(amount, claimStatus);
    }

}
