/*
 * Feeds InstallTracker install reports into OpenAppNotifier's open-app state. It records the
 * package and any tracking extras, then redraws the open notification.
 */
package com.beldetix.zhuanqubao.download;

import java.util.ArrayList;
import java.util.HashMap;

import app.store.download.InstallTracker;

public final class DownloadStateListener implements InstallTracker.InstallReportListener {
    public final OpenAppNotifier notifier;

    public DownloadStateListener(OpenAppNotifier openAppNotifier) {
        this.notifier = openAppNotifier;
    }

    @Override
    public final void onInstallReport(String str, int i, String str2, String str3, String str4) {
        OpenAppNotifier openAppNotifier = this.notifier;
        HashMap hashMap = openAppNotifier.openExtras;
        ArrayList arrayList = openAppNotifier.completedPackages;
        // A report for this app's own package or for an empty name changes no notifier state and
        // posts nothing.
        if (!str.isEmpty() && !str.equals(openAppNotifier.context.getPackageName())) {
            openAppNotifier.handledPackages.remove(str);
            // completedPackages stays free of duplicates and in first-report order, so a repeated
            // report keeps the package's place and the notification's head stays the same.
            if (!arrayList.contains(str)) {
                arrayList.add(str);
            }
            // A report with no extras clears any extras kept from an earlier report for the same
            // package.
            if (str2 == null && str3 == null && str4 == null) {
                hashMap.remove(str);
            } else {
                hashMap.put(str, new OpenAppNotifier.OpenAppExtras(str2, str3, str4));
            }
            openAppNotifier.updateOpenNotification();
        }
    }
}
