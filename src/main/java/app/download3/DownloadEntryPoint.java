/*
 * Hilt entry point on the singleton component. Code that Hilt does not inject uses it to pull the
 * download trackers, event reporter, record repository, launchers and both download managers from
 * the application graph.
 */
package app.download3;

import app.callback.AppEventListener;
import app.callback.AppInfoResolver;
import app.launcher.AppLauncher;
import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import task.TaskCallback;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface DownloadEntryPoint {

    TaskCallback newbieTaskExecutionTracker();

    InstallTracker installedAppsManager();

    AppEventListener downloadEventReporter();

    DownloadRecordRepository downloadRecordRepository();

    AppInfoResolver apkInstallLauncher();

    AppLauncher externalAppLauncher();

    DownloadManager storeDownloader();

    DownloadManager2 downloadTaskStore();
}
