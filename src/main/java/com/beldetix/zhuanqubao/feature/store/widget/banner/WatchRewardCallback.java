/*
 * Listener for the install tracker's app-list load. It reads the gate's pending package, version
 * code and version name when the callback arrives, not when it is built, so a callback left over
 * from an earlier wait is ignored. The loaded list itself is not read; checkInstalled decides
 * using the gate's installTracker.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import app.store.download.InstallTracker;

import java.util.List;

/**
 * 应用列表回调：仍在等待同一目标且安装检查结果为 1 时，标记完成、停止等待并上报 "success"。
 */
public final class WatchRewardCallback implements InstallTracker.AppsListener {
    public final BannerRewardsGate owner;
    public final String expectedKey;
    public final String key;
    public final int amount;

    public WatchRewardCallback(BannerRewardsGate owner, String expectedKey, String key, int amount) {
        this.owner = owner;
        this.expectedKey = expectedKey;
        this.key = key;
        this.amount = amount;
    }

    @Override
    public void onAppsLoaded(List list) {
        if (owner.pendingPackage == null || !owner.pendingPackage.equals(expectedKey)) {
            return;
        }
        if (owner.installTracker.checkInstalled(owner.pendingVersionCode, key, owner.pendingVersionName) == 1) {
            // The reward flag is set before stopWatching and reportResult, so it is already in
            // place when the result is reported.
            owner.setRewarded(expectedKey, true);
            owner.stopWatching();
            owner.reportResult(key, amount, expectedKey, "success");

        }

    }
}
