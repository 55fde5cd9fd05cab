/*
 * Holds a Gson-mapped reply for a download task: the app list, a finish flag, point counts and a
 * per-package progress map. The getters turn raw fields into values callers can use directly, so a
 * missing list reads as empty and progress stays within 0 to 100.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.download;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskResponse {
    @SerializedName("targetValue")
    private int targetValue;
    @SerializedName("apps")
    private List<AppInfo> apps = new ArrayList<>();
    @SerializedName("isFinish")
    private int isFinish;
    @SerializedName("completePoints")
    private int completePoints;
    @SerializedName("appProcess")
    private Map<String, Integer> appProcess = new HashMap<>();
    @SerializedName("rewardPoints")
    private int rewardPoints;

    /**
     * Copies the given list, so later edits to the caller's list do not reach this response.
     */
    public final void setApps(ArrayList<AppInfo> list) {
        this.apps = new ArrayList<>(list);
    }

    public final List<AppInfo> getApps() {
        return this.apps == null ? Collections.emptyList() : Collections.unmodifiableList(this.apps);
    }

    public final int getCompletePoints() {
        return completePoints;
    }

    public final int getRewardPoints() {
        return rewardPoints;
    }

    public final int getTargetValue() {
        return targetValue;
    }

    public final boolean isFinish() {
        return isFinish == 1;
    }

    /**
     * A finished task reports 100 for any package, even one absent from the map. Otherwise, for
     * example, a stored 140 gives 100, a stored -5 gives 0, and an unknown or null package gives
     * 0.
     */
    public final int getAppProgress(String packageName) {
        if (isFinish()) return 100;
        if (packageName == null || this.appProcess == null) return 0;
        Integer progress = this.appProcess.get(packageName);
        return progress == null ? 0 : Math.max(0, Math.min(100, progress));
    }
}
