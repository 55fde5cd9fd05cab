/*
 * Immutable request body holding a transaction id, a type and an ecpm, all as strings; Gson writes
 * each field under its annotated JSON key.
 */
package com.beldetix.zhuanqubao.feature.advert.model;

import com.google.gson.annotations.SerializedName;

public class IncentiveAdsRequest {

    @SerializedName("transId")
    private final String transId;

    @SerializedName("type")
    private final String type;

    @SerializedName("ecpm")
    private final String ecpm;

    public IncentiveAdsRequest(String transId, String type, String ecpm) {
        this.transId = transId;
        this.type    = type;
        this.ecpm    = ecpm;
    }
}
