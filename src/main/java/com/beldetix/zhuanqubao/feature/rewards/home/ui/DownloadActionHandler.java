/*
 * Action listener that bindBrowse puts on a button in the BROWSE state. On each action it reports
 * a pause event, then asks the external launcher to open the package. Only when launchPackage
 * returns true does it report a retry, report an open-app event tagged "manual", and start a dwell
 * session on the helper's coordinator with the DAILY_TASK callback type. Every step fetches
 * StoreEntryPoint again from the application context.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import dwell.DwellCallback;
import app.store.download.StoreEntryPoint;

import dagger.hilt.android.EntryPointAccessors;

/**
 * Opens the installed app from the download button and starts the dwell session.
 */
public final class DownloadActionHandler implements StoreDownloadButton.OnActionListener {
    public final RewardsDownloadHelper helper;
    public final Context context;

    public final String packageName;

    public final AppInfo appInfo;
    public final UsageDurationModule module;

    public DownloadActionHandler(RewardsDownloadHelper helper, Context context, AppInfo appInfo,
                          String packageName, UsageDurationModule module) {
        this.helper = helper;
        this.context = context;
        this.appInfo = appInfo;
        this.packageName = packageName;
        this.module = module;
    }

    @Override
    public final StoreDownloadButton.DownloadButtonState onAction(StoreDownloadButton.DownloadButtonState current) {
        // This event is sent before the launch attempt, so it is reported even when the app cannot
        // be opened.
        EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                StoreEntryPoint.class
        ).downloadEventReporter().onDownloadPause(appInfo);

        // When the launch fails, the two events below and the dwell session are skipped.
        if (EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                StoreEntryPoint.class
        ).externalAppLauncher().launchPackage(context, packageName)) {
            EntryPointAccessors.fromApplication(
                    context.getApplicationContext(),
                    StoreEntryPoint.class
            ).downloadEventReporter().onDownloadRetry(appInfo);

            EntryPointAccessors.fromApplication(
                    context.getApplicationContext(),
                    StoreEntryPoint.class
            ).downloadEventReporter().onOpenApp(appInfo, "manual");

            // The session takes the app's name, icon and raw DSP parameters from appInfo, together
            // with the module captured when the button was bound.
            helper.dwellCoordinator.startSession(appInfo.getRawDspParams(), module, packageName,
                    appInfo.getAppName(), appInfo.getIconUrl(),
                    DwellCallback.DAILY_TASK);
        }
        // Returns null on both the success and the failure path, so no replacement state comes
        // from this handler.
        return null;
    }
}
