/*
 * Holds a plugin configuration as Gson reads it from a server response, with field names matching
 * the JSON keys, and turns it into a PluginConfig through toPluginInfo. Only pluginType gets a
 * fallback; the other values pass through unchanged.
 */
package com.beldetix.zhuanqubao.core.init.shadow.remote;

import com.google.gson.annotations.SerializedName;

import app.shadow.PluginConfig;

/**
 * ShadowPlugin 配置响应结构。
 */
public final class ShadowPluginConfigResponse {

    @SerializedName("pluginType")
    private String pluginType;

    @SerializedName("pluginVersionCode")
    private long pluginVersionCode;

    @SerializedName("pluginVersionName")
    private String pluginVersionName;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("sha256")
    private String sha256;

    @SerializedName("fileSize")
    private long fileSize;

    /**
     * 将服务端 DTO 转换为 {@link PluginConfig}，pluginType 为空时使用空字符串。
     */
    public final PluginConfig toPluginInfo() {
        // Arguments follow the order of PluginConfig's constructor. A missing pluginType becomes
        // an empty string, while the other strings may still be null.
        return new PluginConfig(
                pluginType == null ? "" : pluginType,
                pluginVersionCode,
                pluginVersionName,
                downloadUrl,
                sha256,
                fileSize
        );
    }
}
