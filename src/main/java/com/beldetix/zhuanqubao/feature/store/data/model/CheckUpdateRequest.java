/*
 * Request body for the update check. It takes the device payload from the base class and turns the
 * installed-app list into package-name and version-code payloads. The constructor filters the
 * input once and keeps the result for getApps.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.store.download.InstalledApp;

public class CheckUpdateRequest extends com.beldetix.zhuanqubao.feature.store.data.model.BaseDeviceRequest {
    @androidx.annotation.NonNull
    private final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CheckUpdateAppPayload> apps;
    
    /**
     * 构造器。
     *
     * @param installedApps 已安装应用列表
     */
    public CheckUpdateRequest(@androidx.annotation.NonNull
    android.content.Context context, @androidx.annotation.NonNull
    java.util.List<InstalledApp> installedApps) {
        super(context);
        // An empty input gives the immutable empty list without allocating a new one.
        if (installedApps.isEmpty()) {
            apps = Collections.emptyList();
        } else {
            // The list is presized to the input count, and skipped entries only leave capacity
            // unused. For example, three apps where one is null and one has an empty package name
            // yield a single payload.
            List<CheckUpdateAppPayload> payloads = new ArrayList<>(installedApps.size());
            for (InstalledApp installedApp : installedApps) {
                // Null entries are dropped instead of throwing, so a sparse input list is
                // tolerated.
                if (installedApp == null) {
                    continue;
                }
                // 跳过没有包名的应用
                String packageName = installedApp.packageName;
                if (packageName != null && !packageName.isEmpty()) {
                    payloads.add(new CheckUpdateAppPayload(packageName, installedApp.versionCode));
                }
            }
            apps = payloads;
        }
    }
    
    @androidx.annotation.NonNull
    public final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CheckUpdateAppPayload> getApps() {
        return apps;
    }
}
