package com.beldetix.zhuanqubao.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.EntryPointAccessors;

/**
 * Handles the delete intents of the install and open notifications, told apart by action.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        try {
            AppEntryPoint entry = EntryPointAccessors.fromApplication(context.getApplicationContext(), AppEntryPoint.class);
            OpenAppNotifier openAppNotifier = entry.openAppNotifier();
            if ("com.beldetix.zhuanqubao.download.DISMISS_INSTALL".equals(action)) {
                // 安装通知被划掉：待安装的包全部记为已忽略
                openAppNotifier.dismissedPackages.addAll(openAppNotifier.pendingInstalls.keySet());
                openAppNotifier.pendingInstalls.clear();
                // The content key is reset to empty here, and the install notification is not
                // refreshed on this path.
                openAppNotifier.lastInstallState = "";
                return;
            }
            if ("com.beldetix.zhuanqubao.download.DISMISS_OPEN".equals(action)) {
                // 打开通知被划掉：待打开的包全部记为已忽略
                openAppNotifier.handledPackages.addAll(openAppNotifier.completedPackages);
                // handledPackages and openExtras both read completedPackages, so they must run
                // before it is cleared.
                openAppNotifier.openExtras.keySet().removeAll(openAppNotifier.completedPackages);
                openAppNotifier.completedPackages.clear();
                openAppNotifier.updateOpenNotification();
            }
        } catch (Exception ignored) {}
    }
}
