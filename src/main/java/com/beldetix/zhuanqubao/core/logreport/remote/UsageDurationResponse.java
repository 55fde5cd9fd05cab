package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

/**
 * Parsed reply to a usage-duration report, which carries only a status string.
 */
public class UsageDurationResponse {

    public static final String STATUS_END = "end";
    public static final String STATUS_PROCESS = "process";

    @SerializedName("status")
    private String status;

    /**
     * @return {@code true} 表示服务端返回的状态为 {@code end}。
     */
    public final boolean isEnded() {
        // Calling equals on the constant makes a missing or null status return false instead of
        // throwing.
        return STATUS_END.equals(status);
    }
}
