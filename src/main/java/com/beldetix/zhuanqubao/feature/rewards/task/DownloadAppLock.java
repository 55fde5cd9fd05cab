package com.beldetix.zhuanqubao.feature.rewards.task;

import com.google.gson.JsonElement;

/**
 * The app that the newbie download task is locked to: the first app installed from the store's
 * app section after the task started. Holders synchronize on this object while they read or
 * change it. lockedDay is the newbie day the lock belongs to, -1 until the overview assigns one.
 */
public final class DownloadAppLock {
    public String packageName;
    public JsonElement requestParams;
    public String sourceName;
    public String appName;
    public String icon;
    public int lockedDay = -1;

    public synchronized String getPackageName() {
        return packageName;
    }

    public synchronized String describe() {
        return "{pkg=" + packageName + ", source=" + sourceName + ", app=" + appName
                + ", day=" + lockedDay + "}";
    }
}
