/*
 * Holds one app entry as parsed from JSON with Gson, each field keyed by its SerializedName, and
 * can be written with Java serialization. Fields marked transient carry local state: the local APK
 * path, the reward sign, the source, the multiplier and the restored flag. Java serialization
 * skips them, and Gson with default settings neither reads nor writes them. writeObject keeps the
 * raw dspParams JSON out of the serialized stream. copy gives a shallow duplicate that also
 * carries the transient fields. AppDetail and its DevInfo hold the nested detail payload, with
 * their accessors generated by Lombok.
 */
package com.beldetix.zhuanqubao.core.model.app;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * App 信息模型
 * 用于展示应用的基本信息
 */
public class AppInfo implements Serializable {
    /**
     * Changing this, or AppDetail's 2 or DevInfo's 3, makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("appId")
    private String appId;           // 应用ID

    @SerializedName("iconUrl")
    private String iconUrl;         // 图标URL

    @SerializedName("appName")
    private String appName;         // 应用名称

    @SerializedName("packageName")
    private String packageName;     // 包名

    /**
     * Primitive fields stay 0, 0.0 or false when the JSON lacks the key, so a missing value cannot
     * be told apart from a real zero.
     */
    @SerializedName("versionCode")
    private int versionCode;        // 版本号

    @SerializedName("versionName")
    private String versionName;     // 版本名

    @SerializedName("apkMd5")
    private String apkMd5;          // APK包Md5

    /**
     * Gson reads either "url" or "downloadUrl" into this field and writes it back as "url".
     * getDownloadUrl and setDownloadUrl read and write the same value.
     */
    @SerializedName(value = "url", alternate = {"downloadUrl"})
    private String url;              // 下载URL

    @SerializedName("appType")
    private String appType;

    @SerializedName("type")
    private String type;

    @SerializedName("content")
    private String content;         // 文案

    @SerializedName("downloadCount")
    private long downloadCount;             // 下载量

    /**
     * The JSON key carries an "is" prefix that the field drops; isBottomDownload is its getter.
     */
    @SerializedName("isBottomDownload")
    private boolean bottomDownload;         // 底部下载

    @SerializedName("size")
    private String size;            // 文件大小

    @SerializedName("dspCode")
    private String dspCode;         // DSP代码

    @SerializedName("dspParams")
    // DSP 扩展参数原始 JSON，Java 序列化时不写入。
    private JsonElement dspParams;

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("score")
    private float score;            // 评分

    @SerializedName("tags")
    private String tags;            // 标签

    @SerializedName("isAds")
    private boolean ads;            // 是否广告

    @SerializedName("points")
    private int points;             // 积分

    @SerializedName("ixdaTraFromGid")
    private long ixdaTraFromGid;  // 短剧跳转源 ID

    @SerializedName("keywordItem")
    private boolean keywordItem;    // 是否关键词条目

    /**
     * The nested AppDetail can point back at an AppInfo; Java serialization keeps such a
     * back-reference as one shared object rather than writing it twice.
     */
    @SerializedName("detail")
    private AppDetail detail;       // App详情信息

    @SerializedName("needUpdate")
    private boolean needUpdate;     // 是否需要更新

    @SerializedName("installed")
    private boolean installed;      // 已安装

    /**
     * Transient fields are set locally after parsing. They are lost when the object goes through
     * Java serialization and come back as null, 0 or false.
     */
    private transient String localApkPath;
    private transient String rewardSign;   // 签名
    private transient String from;

    private transient int maxMultiplier;

    private transient boolean restored;

    @Setter
    @Getter
    public static class AppDetail implements Serializable {
        private static final long serialVersionUID = 2L;

        /**
         * With the setter suppressed, app can be filled only by Gson or from within the class.
         */
        @Setter(AccessLevel.NONE)
        @SerializedName("app")
        private AppInfo app;

        /**
         * Parsing accepts "commentStart" or "commentStar", and Gson writes the value back under
         * "commentStart".
         */
        @SerializedName(value = "commentStart", alternate = {"commentStar"})
        private float commentStar;

        @SerializedName("commentCount")
        private long commentCount;

        @SerializedName("category")
        private String category;

        @SerializedName("packageName")
        private String packageName;

        @SerializedName("devInfo")
        private DevInfo devInfo;

        @SerializedName("previewImages")
        private List<String> previewImages;

        @Setter
        @Getter
        public static class DevInfo implements Serializable {
            private static final long serialVersionUID = 3L;

            @SerializedName("devId")
            private long devId;

            @SerializedName("devName")
            private String devName;

            @SerializedName("version")
            private String version;

            @SerializedName("updateLog")
            private String updateLog;

            @SerializedName("updateDate")
            private long updateDate;

            @SerializedName("compatible")
            private String compatible;
        }

        /**
         * Replaces the Lombok getter. A missing list comes back as an immutable empty list, so
         * callers can iterate without a null check but must not add to the result.
         */
        public List<String> getPreviewImages() {
            return previewImages != null ? previewImages : Collections.emptyList();
        }
    }

    /**
     * The raw JSON is taken out only for the duration of defaultWriteObject and then put back. The
     * live object keeps it while the stream never holds it. An instance read back from the stream
     * has dspParams null, and getDspParams then returns "".
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonElement saved = dspParams;
        dspParams = null;
        out.defaultWriteObject();
        dspParams = saved;
    }

    /**
     * Strings and primitives are copied by value, but detail and dspParams are the same objects as
     * in this instance. Changing the copy's detail therefore changes the original's too. Transient
     * fields are copied as well, unlike in a round trip through Java serialization.
     */
    public AppInfo copy() {
        AppInfo copy = new AppInfo();
        copy.appId = this.appId;
        copy.iconUrl = this.iconUrl;
        copy.appName = this.appName;
        copy.packageName = this.packageName;
        copy.versionCode = this.versionCode;
        copy.versionName = this.versionName;
        copy.apkMd5 = this.apkMd5;
        copy.url = this.url;
        copy.appType = this.appType;
        copy.type = this.type;
        copy.content = this.content;
        copy.downloadCount = this.downloadCount;
        copy.size = this.size;
        copy.bottomDownload = this.bottomDownload;
        copy.dspCode = this.dspCode;
        copy.dspParams = this.dspParams;
        copy.tagId = this.tagId;
        copy.score = this.score;
        copy.tags = this.tags;
        copy.ads = this.ads;
        copy.points = this.points;
        copy.ixdaTraFromGid = this.ixdaTraFromGid;
        copy.keywordItem = this.keywordItem;
        copy.detail = this.detail;
        copy.needUpdate = this.needUpdate;
        copy.installed = this.installed;
        copy.localApkPath = this.localApkPath;
        copy.from = this.from;
        copy.rewardSign = this.rewardSign;
        copy.maxMultiplier = this.maxMultiplier;
        copy.restored = this.restored;
        return copy;
    }

    // ========== Getters and Setters ==========

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isBottomDownload() {
        return bottomDownload;
    }

    public void setBottomDownload(boolean bottomDownload) {
        this.bottomDownload = bottomDownload;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Reads the same field as getUrl, so the two getter pairs always agree.
     */
    public String getDownloadUrl() {
        return url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.url = downloadUrl;
    }

    public String getDspCode() {
        return dspCode;
    }

    public void setDspCode(String dspCode) {
        this.dspCode = dspCode;
    }

    /** 返回 dspParams 的 JSON 字符串；为空时返回 ""。 */
    public String getDspParams() {
        // Example: an object param {"a":1} comes back as the compact string {"a":1}. A null
        // element gives "" rather than null.
        return dspParams != null ? dspParams.toString() : "";
    }

    public void setDspParams(JsonElement dspParams) {
        this.dspParams = dspParams;
    }

    /**
     * Returns the element itself, so mutating it changes this instance and any copy that shares
     * it.
     */
    public JsonElement getRawDspParams() {
        return dspParams;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * score and tags have no setters; only Gson parsing or copy assigns them.
     */
    public float getScore() {
        return score;
    }

    public int getMaxMultiplier() {
        return this.maxMultiplier;
    }

    public void setMaxMultiplier(int maxMultiplier) {
        this.maxMultiplier = maxMultiplier;
    }

    public String getTags() {
        return tags;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public long getIxdaTraFromGid() {
        return ixdaTraFromGid;
    }

    public void setIxdaTraFromGid(long ixdaTraFromGid) {
        this.ixdaTraFromGid = ixdaTraFromGid;
    }

    public boolean isKeywordItem() {
        return keywordItem;
    }

    public void setKeywordItem(boolean keywordItem) {
        this.keywordItem = keywordItem;
    }

    public AppDetail getDetail() {
        return detail;
    }

    public void setDetail(AppDetail detail) {
        this.detail = detail;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean hasLocalApk() {
        // Both a null path and an empty path count as no local APK.
        return localApkPath != null && !localApkPath.isEmpty();
    }

    public String getLocalApkPath() {
        return this.localApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.localApkPath = localApkPath;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRewardSign() {
        return rewardSign;
    }

    public void setRewardSign(String rewardSign) {
        this.rewardSign = rewardSign;
    }

    /**
     * Like the other transient fields, the restored flag starts false on every parsed or
     * deserialized instance and is carried over only by copy.
     */
    public boolean isRestored() { return restored; }

    public void setRestored(boolean restored) { this.restored = restored; }
}
