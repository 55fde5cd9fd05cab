/*
 * Action for a button in browse mode. It reports events for the app through the download event
 * reporter and asks the external app launcher to open the package. On success it hands the launch
 * to the dwell coordinator as a daily task.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import dagger.hilt.android.EntryPointAccessors;
import app.download3.DownloadEntryPoint;
import task.TaskType;

public final class ExternalLaunchActionListener implements StoreDownloadButton.OnActionListener {
    public final DownloadButtonBinder owner;
    public final Context context;
    public final AppInfo info;
    public final String packageName;
    public final UsageDurationModule usageModule;

    public ExternalLaunchActionListener(DownloadButtonBinder owner, Context context, AppInfo info, String packageName,
            UsageDurationModule usageModule) {
        this.owner = owner;
        this.context = context;
        this.info = info;
        this.packageName = packageName;
        this.usageModule = usageModule;
    }

    @Override
    public final StoreDownloadButton.DownloadStatus onAction(StoreDownloadButton.DownloadStatus downloadStatus) {
        // The entry point is looked up from the application context on each use, so this listener
        // needs no injected fields.
        DownloadEntryPoint entryPoint = EntryPointAccessors.fromApplication(this.context.getApplicationContext(), DownloadEntryPoint.class);
        AppInfo appInfo = this.info;
        // Sent before the launch attempt, whether or not the launch succeeds.
        entryPoint.downloadEventReporter().onInstallSuccess(appInfo);
        // The two reports and the dwell tracking below run only when launchPackage returns true.
        if (EntryPointAccessors.fromApplication(this.context.getApplicationContext(), DownloadEntryPoint.class).externalAppLauncher().launchPackage(this.context, this.packageName)) {
            EntryPointAccessors.fromApplication(this.context.getApplicationContext(), DownloadEntryPoint.class).downloadEventReporter().onInstallStart(appInfo);
            EntryPointAccessors.fromApplication(this.context.getApplicationContext(), DownloadEntryPoint.class).downloadEventReporter().onDetailView(appInfo);
            // Passes the raw DSP params, name and icon from the AppInfo, but the package name
            // captured when the listener was built.
            this.owner.dwellCoordinator.trackLaunch(appInfo.getRawDspParams(), this.usageModule, this.packageName, appInfo.getAppName(), appInfo.getIconUrl(), TaskType.DAILY_TASK);
        }
        // Returns null rather than a new download status.
        return null;
    }
}
