/*
 * Invisible relay that starts the system installer for a downloaded APK, then updates
 * OpenAppNotifier and finishes. The install step needs both extras and an existing file. The
 * notifier step needs only the package name and runs even when the install step was skipped or
 * threw. It moves the package from pendingInstalls to dismissedPackages and then refreshes the
 * install notification.
 */
package com.beldetix.zhuanqubao.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.install.ApkInstallHelper;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class InstallRelayActivity extends Activity {

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);

        String packageName = getIntent() != null ? getIntent().getStringExtra("extra_package") : null;
        String apkPath = getIntent() != null ? getIntent().getStringExtra("extra_apk_path") : null;

        if (packageName != null && !packageName.isEmpty() && apkPath != null && !apkPath.isEmpty()) {
            try {
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    ExecutorService ex = ApkInstallHelper.ioExecutor;
                    // 通过 FileProvider 生成 content:// Uri，而不是直接使用 file:// Uri
                    String applicationId = this.getPackageName();
                    // getUriForFile throws IllegalArgumentException for a file outside the paths
                    // this provider exposes, or for an authority the app has not declared. The
                    // catch then skips the install.
                    Uri apkUri = FileProvider.getUriForFile(this, applicationId + ".store.fileprovider", apkFile);
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(apkUri, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
            } catch (Exception ignored) {}
        }

        if (packageName != null && !packageName.isEmpty()) {
            try {
                AppEntryPoint entry = EntryPointAccessors.fromApplication(getApplicationContext(), AppEntryPoint.class);
                OpenAppNotifier openAppNotifier = entry.openAppNotifier();
                openAppNotifier.pendingInstalls.remove(packageName);
                openAppNotifier.dismissedPackages.add(packageName);
                // Refreshes only after both sets have changed, so the rebuilt notification no
                // longer lists this package.
                openAppNotifier.updateInstallNotification();
            } catch (Exception ignored) {}
        }

        // Reached on every path, so the activity never stays on screen.
        finish();
    }
}
