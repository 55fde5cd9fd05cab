package com.beldetix.zhuanqubao.feature.store.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;
import android.widget.Toast;

import app.feedback.ToastHelper;
import app.install.ApkInstallHelper;
import app.install.DismissDialogTask;
import app.store.download.StoreEntryPoint;

import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;

/**
 * Receives installation results from PackageInstaller. Handles success,
 * failure, and the case where the user has to confirm the install.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // A missing status counts as a generic failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);

        // The installer needs user confirmation: start its confirmation screen.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The pending dialog is dismissed before the confirmation screen appears.
            ApkInstallHelper.mainHandler.post(new DismissDialogTask());
            Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmIntent == null) {
                return;
            }
            // A receiver context is not an Activity, so the new-task flag is needed to start the
            // screen.
            confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If the screen cannot open, the user is told that the install failed.
                context.startActivity(confirmIntent);
            } catch (Exception e) {
                ToastHelper.showToastRes(context, R.string.store_install_failed_reinstall, Toast.LENGTH_SHORT);
            }
            return;
        }

        String pkg = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

        String apkPath = intent.getStringExtra("apk_path");

        // Invalid packages, and failures whose message mentions parsing or
        // signatures, cannot be fixed by installing the same file again.
        boolean isIncompatible = (status == PackageInstaller.STATUS_FAILURE_INVALID);
        // The match ignores case; for example, "Signature mismatch" lowercases to text that
        // contains "signature".
        if (!isIncompatible && msg != null) {
            String lower = msg.toLowerCase();
            isIncompatible = lower.contains("parse")
                    || lower.contains("signature");
        }

        // All outcomes past this point dismiss the dialog, including success.
        ApkInstallHelper.mainHandler.post(new DismissDialogTask());

        if (status == PackageInstaller.STATUS_SUCCESS) {
            // On success the APK is deleted before the store task is cleared.
            cleanupApk(context, apkPath);

            // Clearing the task needs a package name; errors from the entry point are ignored.
            if (!TextUtils.isEmpty(pkg)) {
                try {
                    StoreEntryPoint ep =
                            EntryPointAccessors.fromApplication(context.getApplicationContext(),
                                    StoreEntryPoint.class);

                    ep.downloadTaskStore().removeInactiveByPackage(pkg);
                } catch (Exception ignored) {
                }
            }
            return;
        }

        if (isIncompatible) {
            // Incompatible package, delete the APK and prompt the user to
            // re-download.
            cleanupApk(context, apkPath);
            ToastHelper.showToastRes(context, R.string.store_install_failed_redownload, Toast.LENGTH_SHORT);
        } else if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
            // The user cancelled the install; keep the APK and do nothing more.
            return;
        } else {
            // Recoverable failure. Keep the APK on disk and launch the system
            // installer so the user can retry.
            ToastHelper.showToastRes(context, R.string.store_install_failed_reinstall, Toast.LENGTH_SHORT);
            // This reads the same extra as apkPath above.
            String cachedApkPath = intent.getStringExtra("apk_path");
            if (!TextUtils.isEmpty(cachedApkPath)) {
                File apkFile = new File(cachedApkPath);
                // No retry is launched if the file is gone; only the toast remains.
                if (apkFile.exists()) {
                    ApkInstallHelper.launchSystemInstaller(context, apkFile);
                }
            }
        }
    }

    /**
     * Deletes the downloaded APK and its download record to reclaim disk
     * space.
     */
    public static void cleanupApk(Context context, String apkPath) {
        // An empty path does nothing, so neither the record nor any file is touched.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        try {
            StoreEntryPoint ep = EntryPointAccessors.fromApplication(
                    context.getApplicationContext(), StoreEntryPoint.class);
            // The repository deletes by APK path; the files are deleted directly only if this
            // throws.
            ep.downloadRecordRepository().deleteByApkPath(apkPath);
        } catch (Exception e) {
            // Repository unavailable: delete the files directly.
            try {
                // The download's side files are removed too; for example, a.apk also removes
                // a.apk.temp and a.apk.block.
                new File(apkPath).delete();
                new File(apkPath + ".temp").delete();
                new File(apkPath + ".block").delete();
            } catch (Exception ignored) {
                // Best effort.
            }
        }
    }
}
