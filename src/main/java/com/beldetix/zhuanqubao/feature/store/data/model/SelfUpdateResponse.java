/*
 * Gson model for a self-update check response; force arrives as a string and is read as a boolean,
 * and the URL and checksum can be overwritten after parsing.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.annotations.SerializedName;

public class SelfUpdateResponse {

    @SerializedName("description")
    private String description;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("force")
    private String force;

    @SerializedName("md5")
    private String md5;

    /**
     * Stays 0 when the field is absent.
     */
    @SerializedName("points")
    private int points;

    @SerializedName("versionName")
    private String versionName;

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getPoints() {
        return points;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isForce() {
        // Case-insensitive match, so "TRUE" forces the update while null, "1" or "yes" do not.
        return "true".equalsIgnoreCase(force);
    }

    public boolean hasDownloadUrl() {
        // A whitespace-only URL counts as missing.
        return downloadUrl != null && !downloadUrl.trim().isEmpty();
    }
}
