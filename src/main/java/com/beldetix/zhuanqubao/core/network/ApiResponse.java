package com.beldetix.zhuanqubao.core.network;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every reply of the app's backend: {"status": 200, "message": "...", "data": {...}}.
 * Status 200 is success; 401 means the session expired, 402 that the app version is too old.
 */
public class ApiResponse<T> {
    public static final int STATUS_SUCCESS = 200;

    @SerializedName("status")
    private int status;

    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    @SerializedName("data")
    private T data;

    public final int getStatus() {
        return status;
    }

    public final String getMessage() {
        return message;
    }

    public final T getData() {
        return data;
    }

    public final boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
