/*
 * Binds a store download button either to a download flow or to a browse state, and tracks
 * per-button install listeners. bind runs any earlier cleanup for the button, then checks whether
 * the package is installed. If it is, and a download is not forced, the button goes straight to
 * browse. Otherwise it wires the download through StoreDownloadHelper and registers a
 * PackageInstallListener plus a detach hook. bindBrowse sets the progress and the BROWSE state and
 * installs a DownloadActionHandler that launches the app.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;

import app.store.download.InstallTracker;
import app.store.download.RemoveCallbackAction;
import app.store.download.StoreDownloadHelper;

import java.util.WeakHashMap;

/**
 * Helper class managing store download interactions and package installation tracking.
 */
public final class RewardsDownloadHelper {
    public final StoreDownloadHelper downloadManager;
    public final ExternalAppDwellCoordinator dwellCoordinator;
    public final InstallTracker installMonitor;
    /**
     * Weak keys mean a stored cleanup does not keep its button alive, and there is at most one
     * pending cleanup per button.
     */
    public final WeakHashMap<StoreDownloadButton, InstallTracker.CompletionListener> pendingCallbacks;

    public RewardsDownloadHelper(StoreDownloadHelper downloadManager,
                                 ExternalAppDwellCoordinator dwellCoordinator,
                                 InstallTracker installMonitor) {
        this.pendingCallbacks = new WeakHashMap<>();
        this.downloadManager = downloadManager;
        this.dwellCoordinator = dwellCoordinator;
        this.installMonitor = installMonitor;
    }

    public final void bind(StoreDownloadButton button, AppInfo appInfo, int progress,
                     UsageDurationModule module, boolean alwaysDownload,
                     Runnable downloadAction, Runnable cb,
                     boolean forceStartDownload) {
        // Running the old cleanup first keeps a recycled button from keeping an install listener
        // for the app it showed before.
        InstallTracker.CompletionListener existing = pendingCallbacks.remove(button);
        if (existing != null) existing.onComplete();

        String packageName = appInfo.getPackageName();
        // A null or empty package name counts as not installed. Otherwise any non-zero
        // checkInstalled result counts as installed.
        boolean isInstalled = packageName != null && !packageName.isEmpty() &&
                installMonitor.checkInstalled(0, packageName, null) != 0;
        // alwaysDownload forces the download binding even for an installed app, and also skips the
        // install listener registration below.
        if (!alwaysDownload && isInstalled) {
            bindBrowse(button, appInfo, progress, module);
            return;
        }

        downloadManager.bindWithListeners(button, appInfo, cb, null,
                downloadAction, forceStartDownload, false);

        // Switch to the browse state once the package is reported installed.
        if (!alwaysDownload && packageName != null && !packageName.isEmpty()) {
            PackageInstallListener listener = new PackageInstallListener(
                    this, packageName, button, appInfo, progress, module);

            // The listener goes directly into the tracker's callback list, and the
            // RemoveCallbackAction stored for the button is what bind, the install listener or the
            // detach hook runs as cleanup.
            installMonitor.callbacks.add(listener);
            pendingCallbacks.put(button, new RemoveCallbackAction(installMonitor, listener));

            // If bind runs again while the button stays attached, earlier detach listeners remain
            // registered. On detach, the first one to run takes the map entry and the rest find
            // none.
            button.addOnAttachStateChangeListener(
                    new DetachCleanupListener(this, button));
        }
    }

    /**
     * This method does not run the button's pending cleanup itself. bind and
     * PackageInstallListener clear it before calling here.
     */
    public final void bindBrowse(StoreDownloadButton button, AppInfo appInfo,
                     int progress, UsageDurationModule module) {
        StoreDownloadHelper.clearBinding(button);
        String packageName = appInfo.getPackageName();
        Context context = button.getContext();
        // For example, 150 becomes 100, -5 becomes 0 and 42 stays 42.
        int clamped = Math.max(0, Math.min(100, progress));
        // Set BROWSE state with the progress clamped to 0..100
        button.setProgress(clamped);
        button.setState(StoreDownloadButton.DownloadButtonState.BROWSE);
        button.setOnActionListener(
                new DownloadActionHandler(this, context, appInfo, packageName, module));
    }
}
