/*
 * Install listener that waits for one package. When that package finishes installing, the listener
 * drops its own registration and switches the bound button to browse mode, using the progress and
 * usage module captured at bind time.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.download3.InstallTracker;

public final class DownloadCompleteCallback implements InstallTracker.InstallListener {
    public final DownloadButtonBinder owner;
    public final String packageName;
    public final StoreDownloadButton button;
    public final AppInfo info;
    public final int progress;
    public final UsageDurationModule usageModule;

    public DownloadCompleteCallback(DownloadButtonBinder owner, String packageName, StoreDownloadButton button,
            AppInfo info, int progress, UsageDurationModule usageModule) {
        this.owner = owner;
        this.packageName = packageName;
        this.button = button;
        this.info = info;
        this.progress = progress;
        this.usageModule = usageModule;
    }

    @Override
    public final void onInstallFinished(String str, String str2, String str3, String str4) {
        // Events for other packages are ignored; only the first argument is compared.
        if (this.packageName.equals(str)) {
            // Unregistering before the reset stops further events from reaching this callback; the
            // button is reset even if the map entry is already gone.
            InstallTracker.Cancellable cancellable = (InstallTracker.Cancellable) this.owner.pendingDownloads.remove(this.button);
            if (cancellable != null) {
                cancellable.unregister();
            }
            this.owner.resetButton(this.button, this.info, this.progress, this.usageModule);
        }
    }
}
