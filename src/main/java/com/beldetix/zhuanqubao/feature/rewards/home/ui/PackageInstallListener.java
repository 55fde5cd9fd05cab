/*
 * Install report listener that RewardsDownloadHelper.bind registers for one package and one
 * button. When a report names its package, it runs and clears the button's pending cleanup, then
 * switches the button to browse through bindBrowse, using the appInfo, progress and module
 * captured at bind time. The report's result code, message, detail and source are not examined.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.store.download.InstallTracker;

/**
 * Listener that fires when a package is reported installed, showing the BROWSE state.
 */
public final class PackageInstallListener implements InstallTracker.InstallReportListener {
    public final RewardsDownloadHelper coordinator;
    public final String packageName;
    public final StoreDownloadButton button;
    public final AppInfo appInfo;
    /**
     * Captured at bind time and passed unchanged to bindBrowse, which clamps it to 0..100.
     */
    public final int progress;
    public final UsageDurationModule module;

    public PackageInstallListener(RewardsDownloadHelper coordinator, String packageName,
                           StoreDownloadButton button, AppInfo appInfo,
                           int progress, UsageDurationModule module) {
        this.coordinator = coordinator;
        this.packageName = packageName;
        this.button = button;
        this.appInfo = appInfo;
        this.progress = progress;
        this.module = module;
    }

    @Override
    public final void onInstallReport(String packageName, int result, String message, String detail, String source) {
        // Reports for other packages are ignored; the match is an exact, case-sensitive string
        // comparison.
        if (!this.packageName.equals(packageName)) return;
        // The cleanup runs before the button is rebound, so the stored completion action fires
        // once and the map entry for the button is gone by the time bindBrowse sets the BROWSE
        // state.
        InstallTracker.CompletionListener existing = coordinator.pendingCallbacks.remove(button);
        if (existing != null) existing.onComplete();

        coordinator.bindBrowse(button, appInfo, progress, module);
    }
}
