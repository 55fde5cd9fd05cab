/*
 * Sends a downloaded APK into the system install flow. installApk stops silently if the file is
 * missing. On Android 8.0+ without install-unknown-apps permission, it hands the path and target
 * package to InstallPermissionRelayActivity and returns. Otherwise it walks the ContextWrapper
 * chain to find a host Activity, then posts a DispatchRunnable (only for a live host) and a
 * DismissDialogTask (always) to the main thread, in that order. Finally it calls
 * InstallResultRelayActivity.launch on the calling thread. launchSystemInstaller is a separate
 * path that opens the installer directly with ACTION_VIEW. CurrentDialogHolder's weak dialog
 * reference is shared with DialogDismissListener and DismissDialogTask.
 */
package app.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.runner.DispatchRunnable;


import com.beldetix.zhuanqubao.feature.store.install.InstallPermissionRelayActivity;
import com.beldetix.zhuanqubao.feature.store.install.InstallResultRelayActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/** APK 安装辅助类：处理安装权限并启动系统安装流程 */
public final class ApkInstallHelper {

    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread in the
     * order they were posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 获取 APK 的安装 Uri（使用 FileProvider）。若无法通过 FileProvider 输出，则退回到 file://。 */
    public static Uri getApkUri(Context context, File apkFile) {
        try {
            String authority = context.getPackageName() + ".store.fileprovider";
            return FileProvider.getUriForFile(context, authority, apkFile);
        } catch (IllegalArgumentException e) {
            apkFile.getAbsolutePath();
            return Uri.fromFile(apkFile);
        }
    }

    /**
     * 安装 APK。
     *
     * @param context    用于启动安装的 Context
     * @param apkFile    要安装的 APK 文件
     * @param targetPkg  可选的目标包名，原样转交给中继 Activity。
     */
    public static void installApk(Context context, File apkFile, String targetPkg) {
        apkFile.getAbsolutePath();
        apkFile.exists();
        if (apkFile.exists()) apkFile.length();
        apkFile.canRead();

        // A missing file ends the call with nothing started and no signal to the caller.
        if (!apkFile.exists()) {
            apkFile.getAbsolutePath();
            apkFile.getAbsolutePath();
            return;
        }

        apkFile.getAbsolutePath();
        apkFile.length();

        // 检查 Android 8.0+ 上的安装未知应用权限；
        // 若未授予，则交由 InstallPermissionRelayActivity 处理。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pm = context.getPackageManager();
            // Without this permission, installApk returns after starting the relay, whether or not
            // startActivity succeeds, so no install begins from this call.
            if (!pm.canRequestPackageInstalls()) {
                AtomicBoolean currentInProgress = InstallPermissionRelayActivity.inProgress;
                Intent relay = new Intent(context, InstallPermissionRelayActivity.class);
                // The relay gets the absolute path as a string, the target package (which may be
                // null) and the launch time in epoch milliseconds.
                relay.putExtra("extra_apk_path", apkFile.getAbsolutePath());
                relay.putExtra("extra_pkg", targetPkg);
                relay.putExtra("extra_started_at", System.currentTimeMillis());
                // NEW_TASK is required because the context may be the application context or a
                // service rather than an Activity.
                relay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(relay);
                } catch (Exception e) {
                    apkFile.getAbsolutePath();
                }
                return;
            }
        }

        // 沿 ContextWrapper 链向上查找宿主 Activity。
        Context baseCtx = context.getApplicationContext();
        Context unwrapped = context;
        Activity host = null;
        // Stops at the first Activity, or when a base context is null or is the wrapper itself,
        // which prevents an endless loop. Example: a ContextThemeWrapper around an Activity
        // unwraps once and finds it; an application context ends with host null.
        while (unwrapped instanceof ContextWrapper) {
            if (unwrapped instanceof Activity) { host = (Activity) unwrapped; break; }
            Context b = ((ContextWrapper) unwrapped).getBaseContext();
            if (b == null || b == unwrapped) break;
            unwrapped = b;
        }

        // 宿主 Activity 仍有效时，以 WeakReference 投递到主线程处理，避免排队期间持有 Activity。
        Handler main = mainHandler;
        // A finishing or destroyed Activity is skipped. The WeakReference keeps the queued
        // runnable from holding the Activity alive while it waits on the main queue.
        if (host != null && !host.isFinishing() && !host.isDestroyed()) {
            WeakReference<Activity> hostRef = new WeakReference<>(host);
            main.post(new DispatchRunnable(19, hostRef));
        }
        // 在主线程关闭当前登记的对话框。
        main.post(new DismissDialogTask());

        // 经 InstallResultRelayActivity 启动安装。
        InstallResultRelayActivity.launch(context, apkFile, targetPkg);
    }

    /** 直接以 ACTION_VIEW 打开系统安装器安装 APK。 */
    public static void launchSystemInstaller(Context context, File apkFile) {
        // Every failure in this labelled block breaks out to the existence check below, so a bad
        // archive or a lookup error never stops the installer from launching.
        inspectArchive:
        {
            PackageManager pm;
            String archivePkg;
            int sdkInt;
            try {
                boolean exists = apkFile.exists();
                apkFile.getAbsolutePath();
                if (exists) {
                    apkFile.length();
                }
                apkFile.canRead();
                pm = context.getPackageManager();
                // Flags 0 request only the basic fields; the result is null when the file cannot
                // be parsed as a package.
                PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
                if (archiveInfo == null) {
                    break inspectArchive;
                }
                archivePkg = archiveInfo.packageName;
                sdkInt = Build.VERSION.SDK_INT;
                // getLongVersionCode exists only from API 28 (P); older releases expose just the
                // int versionCode.
                if (sdkInt >= Build.VERSION_CODES.P) {
                    archiveInfo.getLongVersionCode();
                }
            } catch (Throwable t) {
                apkFile.getAbsolutePath();
                break inspectArchive;
            }
            try {
                // Throws NameNotFoundException when the package is not installed yet, which is the
                // usual case for a first install; it is ignored.
                PackageInfo installedInfo = pm.getPackageInfo(archivePkg, 0);
                if (sdkInt >= Build.VERSION_CODES.P) {
                    installedInfo.getLongVersionCode();
                } else {
                    int versionCode = installedInfo.versionCode;
                }
            } catch (Throwable ignored) {
            }
        }
        // Checked again because the file may have been removed since the inspection above.
        if (!apkFile.exists()) {
            apkFile.getAbsolutePath();
            return;
        }
        Uri uri = getApkUri(context, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is what the system package installer handles for ACTION_VIEW.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        apkFile.getAbsolutePath();
        apkFile.exists();
        if (apkFile.exists()) {
            apkFile.length();
        }
        Objects.toString(uri);
        if (uri != null) {
            uri.getScheme();
        }
        apkFile.getAbsolutePath();
        Objects.toString(uri);
        // A missing handler or a rejected Uri throws here; the exception is swallowed and the
        // caller is not told.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            apkFile.getAbsolutePath();
            apkFile.getAbsolutePath();
        }
    }

    /** 持有当前需要在安装前关闭的对话框。 */
    public static final class CurrentDialogHolder {
        /**
         * Starts as an empty reference, so get() yields null until a dialog is registered, and the
         * field itself is never null in this code.
         */
        public static WeakReference<Dialog> currentDialog = new WeakReference<>(null);

        /**
         * Locks the holder class, the same lock DialogDismissListener takes. The reference is
         * cleared before dismissing, so a second call finds nothing. Java monitors are reentrant,
         * so an OnDismissListener taking this lock on the same thread during dismiss() does not
         * block.
         */
        public static synchronized void dismissCurrentDialog() {
            Dialog dialog = currentDialog.get();
            currentDialog.clear();
            if (dialog == null) {
                return;
            }
            try {
                // Exceptions from a dialog whose window is already gone are swallowed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
