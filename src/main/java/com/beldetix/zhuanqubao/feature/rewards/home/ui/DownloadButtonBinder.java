/*
 * Binds a store download button to an app. If the app is already installed, the button goes
 * straight to browse mode, which launches the app. Otherwise the button is wired to the download
 * binder and, unless z is set, watched until the package installs. Each button's registration
 * lives in pendingDownloads and is dropped on rebind, on install finish or on detach; the callback
 * and detach listener classes use the same map.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;

import java.util.WeakHashMap;

import app.download3.InstallTracker;
import app.download3.ListenerUnregister;
import app.download3.StoreDownloadBinder;

public final class DownloadButtonBinder {
    /**
     * Maps each button to its install-listener registration; keys are held weakly, so a button
     * that is garbage collected loses its entry.
     */
    public final WeakHashMap pendingDownloads = new WeakHashMap();
    public final StoreDownloadBinder resetHelper;
    public final ExternalAppDwellCoordinator dwellCoordinator;
    public final InstallTracker downloadManager;

    public DownloadButtonBinder(StoreDownloadBinder storeDownloadBinder, ExternalAppDwellCoordinator externalAppDwellCoordinator, InstallTracker installTracker) {
        this.resetHelper = storeDownloadBinder;
        this.dwellCoordinator = externalAppDwellCoordinator;
        this.downloadManager = installTracker;
    }

    public final void bind(StoreDownloadButton storeDownloadButton, AppInfo appInfo, int i, UsageDurationModule usageDurationModule, boolean z, Runnable runnable, androidx.fragment.app.h_2 fragment, boolean z2) {
        // A recycled button may still carry a listener from an earlier app; dropping it first
        // stops that app's install from resetting this button.
        InstallTracker.Cancellable cancellable = (InstallTracker.Cancellable) this.pendingDownloads.remove(storeDownloadButton);
        if (cancellable != null) {
            cancellable.unregister();
        }
        String packageName = appInfo.getPackageName();
        // Counts as installed only for a non-empty package name with a non-zero result from
        // compareInstalled; a null or empty name never counts as installed.
        boolean installed = (packageName == null || packageName.isEmpty() || this.downloadManager.compareInstalled(0, packageName, null) == 0) ? false : true;
        // When z is true, both this shortcut and the install watch below are skipped, so the
        // button always goes through bindWithListener.
        if (!z && installed) {
            resetButton(storeDownloadButton, appInfo, i, usageDurationModule);
            return;
        }
        this.resetHelper.bindWithListener(storeDownloadButton, appInfo, fragment, null, runnable, z2, false);
        if (!z && packageName != null && !packageName.isEmpty()) {
            // Switch the button to browse mode once this package finishes installing
            DownloadCompleteCallback listener = new DownloadCompleteCallback(this, packageName, storeDownloadButton, appInfo, i, usageDurationModule);
            this.downloadManager.installListeners.add(listener);
            this.pendingDownloads.put(storeDownloadButton, new ListenerUnregister(this.downloadManager, listener));
            storeDownloadButton.addOnAttachStateChangeListener(new DownloadButtonDetachListener(this, storeDownloadButton));
        }
    }

    public final void resetButton(StoreDownloadButton storeDownloadButton, AppInfo appInfo, int i, UsageDurationModule usageDurationModule) {
        StoreDownloadBinder.unbindButton(storeDownloadButton);
        Context context = storeDownloadButton.getContext();
        String packageName = appInfo.getPackageName();
        // Clamps the progress to 0..100, so -5 shows 0 and 130 shows 100.
        storeDownloadButton.setProgress(Math.max(0, Math.min(100, i)));
        storeDownloadButton.setState(StoreDownloadButton.DownloadStatus.BROWSE);
        // The listener keeps the package name read here, next to the AppInfo, and uses it for
        // launching and tracking.
        storeDownloadButton.setOnActionListener(new ExternalLaunchActionListener(this, context, appInfo, packageName, usageDurationModule));
    }
}
