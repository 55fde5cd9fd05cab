/*
 * Gson request body holding one value, serialized under the name "oaid".
 */
package com.beldetix.zhuanqubao.core.init.remote;

import com.google.gson.annotations.SerializedName;

public class OaidSupplementRequest {
    @SerializedName("oaid")
    private final String oaid;

    public OaidSupplementRequest(String oaid) {
        this.oaid = oaid;
    }
}
