package com.beldetix.zhuanqubao;

import app.store.download.InstallTracker;

/**
 * Holds start-up work until the installed-apps scan has finished, then runs it on the main thread.
 * Splash and MainActivity use it before showing the store, whose lists depend on installed state.
 */
public final class HostStartupGate {
    public final InstallTracker installedApps;

    public HostStartupGate(InstallTracker installedApps) {
        this.installedApps = installedApps;
    }

    /**
     * Runs task once the scan is done; forceRefresh first starts a new scan (a scan already running
     * is not doubled).
     */
    public final void postTask(boolean forceRefresh, Runnable task) {
        if (forceRefresh) {
            installedApps.refreshInstalledApps();
        }
        installedApps.runWhenLoaded(task);
    }
}
