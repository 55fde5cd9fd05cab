/*
 * Gson request body wrapping a device map under the JSON key device; taking a LinkedHashMap keeps
 * its entries in insertion order.
 */
package com.beldetix.zhuanqubao.core.init.remote;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirstLaunchInitRequest {

    @SerializedName("device")
    private final Map<String, Object> device;

    public FirstLaunchInitRequest(LinkedHashMap<String, Object> device) {
        this.device = device;
    }
}
