/*
 * Gson model of the remote configuration reply: three document URLs for the privacy policy, cash
 * rules and user protocol, URL, MD5 and version strings for two downloadable plugins, and
 * free-percent and unlock-count values for each, all kept as Strings behind read-only getters.
 */
package com.beldetix.zhuanqubao.core.init.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteConfigResponse {

    @SerializedName("privacy")
    private String privacyPolicyUrl;

    @SerializedName("cash_rules")
    private String cashRuleUrl;

    @SerializedName("user_protocol")
    private String userProtocolUrl;

    /**
     * Gson fills this field from the primary name or any listed alternate; if the JSON carries
     * more than one of them, the value processed last wins.
     */
    @SerializedName(value = "ixdatra_sdk_plugin_url", alternate = {"sp_sdk_plugin_url", "ixdatra_plugin_url"})
    private String ixdaTraPluginUrl;

    @SerializedName(value = "ixdatra_sdk_plugin_md5", alternate = {"sp_sdk_plugin_md5", "ixdatra_plugin_md5"})
    private String ixdaTraPluginMd5;

    @SerializedName(value = "ixdatra_sdk_plugin_version", alternate = {"sp_sdk_plugin_version", "ixdatra_plugin_version"})
    private String ixdaTraPluginVersion;

    /**
     * The novel plugin fields take the same three-name scheme, so a payload using the nov_ or
     * _plugin_ spellings still fills them.
     */
    @SerializedName(value = "novel_sdk_plugin_url", alternate = {"nov_sdk_plugin_url", "novel_plugin_url"})
    private String novelPluginUrl;

    @SerializedName(value = "novel_sdk_plugin_md5", alternate = {"nov_sdk_plugin_md5", "novel_plugin_md5"})
    private String novelPluginMd5;

    @SerializedName(value = "novel_sdk_plugin_version", alternate = {"nov_sdk_plugin_version", "novel_plugin_version"})
    private String novelPluginVersion;

    /**
     * Percent and unlock-count values are held as Strings, so callers must parse them and handle
     * null or non-numeric text; Gson also accepts a JSON number here and keeps it as text.
     */
    @SerializedName("sp_free_percent")
    private String ixdaTraFreePercent;

    @SerializedName("novel_free_percent")
    private String novelFreePercent;

    @SerializedName("sp_unlock_num")
    private String ixdaTraUnlockNum;

    @SerializedName("novel_unlock_num")
    private String novelUnlockNum;

    public final String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public final String getCashRuleUrl() {
        return cashRuleUrl;
    }

    public final String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public final String getIxdaTraPluginUrl() {
        return ixdaTraPluginUrl;
    }

    public final String getIxdaTraPluginMd5() {
        return ixdaTraPluginMd5;
    }

    public final String getIxdaTraPluginVersion() {
        return ixdaTraPluginVersion;
    }

    public final String getNovelPluginUrl() {
        return novelPluginUrl;
    }

    public final String getNovelPluginMd5() {
        return novelPluginMd5;
    }

    public final String getNovelPluginVersion() {
        return novelPluginVersion;
    }

    public final String getIxdaTraFreePercent() {
        return ixdaTraFreePercent;
    }

    public final String getNovelFreePercent() {
        return novelFreePercent;
    }

    public final String getIxdaTraUnlockNum() {
        return ixdaTraUnlockNum;
    }

    public final String getNovelUnlockNum() {
        return novelUnlockNum;
    }
}
