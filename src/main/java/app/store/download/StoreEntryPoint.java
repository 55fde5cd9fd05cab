/*
 * Hilt entry point on the singleton component. StoreDownloadHelper's static methods fetch these
 * shared services through EntryPointAccessors.fromApplication, so they need no injected fields.
 */
package app.store.download;

import app.install.check.ApkInstallHandler;
import app.install.check.DownloadListener;
import app.launcher.AppLauncher;
import dwell.NewbieTaskExecutionTracker;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt entry point giving {@link StoreDownloadHelper} access to singleton dependencies.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface StoreEntryPoint {
    /**
     * Provides the DownloadTaskManager whose per-key listener map subscribeToTask writes to.
     */
    DownloadTaskManager downloadTaskStore();
    ApkIndex downloadRecordRepository();
    AppDownloadManager storeDownloader();
    ApkInstallHandler apkInstallLauncher();
    InstallTracker installedAppsManager();
    DownloadListener downloadEventReporter();
    AppLauncher externalAppLauncher();
    NewbieTaskExecutionTracker newbieTaskExecutionTracker();
}
