/*
 * Immutable login request body serialized by Gson, with every value fixed at construction. The
 * device map is kept as the same reference passed in, so changes made to it before serialization
 * appear in the JSON. The client id goes out under the key getuiCid.
 */
package com.beldetix.zhuanqubao.core.auth.remote;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginRequest {
    @SerializedName("code")
    private final String code;
    @SerializedName("getuiCid")
    private final String getuiClientId;
    @SerializedName("device")
    private final Map<String, Object> device;
    @SerializedName("inviteCode")
    private final String inviteCode;
    @SerializedName("from")
    private final int from;

    public LoginRequest(String code, String getuiClientId, LinkedHashMap<String, Object> device, String inviteCode, int from) {
        this.code = code;
        this.getuiClientId = getuiClientId;
        this.device = device;
        this.inviteCode = inviteCode;
        this.from = from;
    }
}
