/*
 * Holds the login response, which Gson fills by reflection from the JSON keys named in
 * SerializedName and which is read back through getters. toUserProfile turns the name, avatar URL
 * and relate flag into a ConfigEntry with null-safe defaults. The nested LoginRedPacketCashout
 * carries four payment fields, and its isComplete check tells whether all of them arrived.
 */
package com.beldetix.zhuanqubao.core.auth.remote;

import com.google.gson.annotations.SerializedName;

import app.config.ConfigEntry;

public class AuthResponse {
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * A primitive, so an absent key leaves 0 rather than null; updateRewardPoints behaves the same
     * way.
     */
    @SerializedName("expiresIn")
    private long expiresIn;
    @SerializedName("headimgUrl")
    private String headimgUrl;
    @SerializedName("loginRedPacketCashout")
    private LoginRedPacketCashout loginRedPacketCashout;
    /**
     * Both spellings of the name key are mapped, and toUserProfile decides which one wins.
     */
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("relateResult")
    private Boolean relateResult;
    @SerializedName("updateRewardPoints")
    private int updateRewardPoints;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final long getExpiresIn() {
        return this.expiresIn;
    }

    public final LoginRedPacketCashout getLoginRedPacketCashout() {
        return this.loginRedPacketCashout;
    }

    public final int getUpdateRewardPoints() {
        return this.updateRewardPoints;
    }

    public final ConfigEntry toUserProfile() {
        // Prefers nickname and falls back to nickName when nickname is null or empty. For example,
        // nickname "" with nickName "Ann" gives "Ann", and both null gives an empty string.
        String updatedNickname = this.nickname;

        if (updatedNickname == null || updatedNickname.isEmpty()) {
            updatedNickname = this.nickName;
        }
        String nickname = updatedNickname == null ? "" : updatedNickname;

        String updatedHeadimgUrl = this.headimgUrl;
        String headimgUrl = updatedHeadimgUrl != null ? updatedHeadimgUrl : "";

        // A null relateResult counts as false.
        return new ConfigEntry(nickname, headimgUrl, Boolean.TRUE.equals(this.relateResult));
    }

    public static class LoginRedPacketCashout {
        @SerializedName("appId")
        private String appId;
        @SerializedName("mchId")
        private String mchId;
        @SerializedName("outBillNo")
        private String outBillNo;
        @SerializedName("packageInfo")
        private String packageInfo;

        public final String getAppId() {
            return this.appId;
        }

        public final String getMchId() {
            return this.mchId;
        }

        public final String getOutBillNo() {
            return this.outBillNo;
        }

        public final String getPackageInfo() {
            return this.packageInfo;
        }

        /**
         * Checks mchId, appId, packageInfo, then outBillNo, returning false at the first one that
         * is null or empty; a true result needs all four to be non-empty.
         */
        public final boolean isComplete() {
            String updatedMchId = this.mchId;

            if (updatedMchId != null) {
                if (updatedMchId.isEmpty()) {
                    return false;
                }

                updatedMchId = this.appId;

                if (updatedMchId != null) {
                    if (updatedMchId.isEmpty()) {
                        return false;
                    }

                    updatedMchId = this.packageInfo;

                    if (updatedMchId != null) {
                        if (updatedMchId.isEmpty()) {
                            return false;
                        }

                        updatedMchId = this.outBillNo;

                        if (updatedMchId != null) {
                            return !updatedMchId.isEmpty();
                        }
                    }
                }
            }

            return false;
        }
    }
}
