/*
 * Processes one package broadcast for InstallTracker. A non-replacing removal drops the package
 * from the tracker, its pending installs and its inactive task records. Any other action looks the
 * package up: apps with no launch intent or with system flags are reported as excluded and
 * dropped, and the rest are upserted into the installed list under storeLock before listeners are
 * notified. It then ties the install to a pending AppInfo and forwards that AppInfo's dsp and tag
 * metadata to each registered InstallReportListener through runOnMainThread.
 */
package app.store.download;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

/**
 * 包变更事件处理任务。
 *
 * <p>处理应用安装、更新与卸载广播：维护已安装应用列表、上报安装结果，
 * 并把安装回调分发给已注册的监听器。
 */
public final class PackageChangeHandler implements Runnable {

    public final InstallTracker owner;
    public final String action;
    public final String packageName;
    public final boolean replacing;

    public PackageChangeHandler(InstallTracker owner, String action, String packageName,
                                 boolean replacing) {
        this.owner = owner;
        this.action = action;
        this.packageName = packageName;
        this.replacing = replacing;
    }

    /**
     * The whole body sits in one try block, so any exception is logged and ends the run; this
     * includes the NameNotFoundException that getPackageInfo throws for an unknown package.
     */
    @Override
    public void run() {
        InstallTracker tracker = owner;
        String action = this.action;
        String pkg = packageName;
        boolean replacing = this.replacing;

        InstallTracker.log("handlePackageChange action=" + action + " pkg=" + pkg
                + " replacing=" + replacing);
        try {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // A removal flagged as replacing is part of an update to the package, so the entry
                // is kept for the following add broadcast to refresh.
                if (replacing) {
                    InstallTracker.log("handlePackageChange skip remove because replacing pkg=" + pkg);
                    return;
                }
                tracker.onPackageRemoved(pkg);
                tracker.clearPendingForPackage(pkg);
                // 卸载时同步清理该包的下载任务记录
                try {
                    // Task store cleanup has its own try, so a failure there is logged and goes no
                    // further; the removal above has already taken effect.
                    InstallTracker.log("handlePackageChange clear task store on uninstall pkg=" + pkg);
                    tracker.taskStore.removeInactiveByPackage(pkg);
                } catch (Exception e) {
                    InstallTracker.logError("handlePackageChange clear task store on uninstall failed pkg=" + pkg, e);
                }
                return;
            }
            PackageManager pm = tracker.context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (info == null) {
                InstallTracker.log("handlePackageChange skip reason=getPackageInfo_null pkg=" + pkg);
                return;
            }
            boolean hasLauncher = pm.getLaunchIntentForPackage(pkg) != null;
            boolean isSystem = info.applicationInfo != null
                    && ((info.applicationInfo.flags
                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
            if (!hasLauncher || isSystem) {
                InstallTracker.log("handlePackageChange excluded pkg=" + pkg
                        + " hasLaunch=" + hasLauncher
                        + " isSystem=" + isSystem);
                // On API 28 and later the long version code is cast to int, keeping only its low
                // 32 bits: 0x100000005 becomes 5.
                int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? (int) info.getLongVersionCode() : info.versionCode;
                // The reason reads system_app only when a launcher exists, so an app that is both
                // a system app and has no launcher is reported as no_launcher.
                tracker.reportInstallExcluded(versionCode, pkg,
                        hasLauncher ? "system_app" : "no_launcher");
                tracker.onPackageRemoved(pkg);
                tracker.clearPendingForPackage(pkg);
                return;
            }
            int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? (int) info.getLongVersionCode() : info.versionCode;
            String versionName = info.versionName;
            InstallTracker.log("handlePackageChange update pkg=" + pkg + " vc=" + versionCode + " vn=" + versionName);
            InstalledApp app = new InstalledApp(pkg, versionCode, versionName);
            // An empty package name skips the installed list but still goes through attribution
            // and the listener callbacks.
            if (!pkg.isEmpty()) {
                tracker.installedByPackage.put(pkg, app);
                synchronized (tracker.storeLock) {
                    // Removing before adding keeps one entry per package in installedApps, and the
                    // snapshot is rebuilt inside the same lock.
                    tracker.removeInstalled(pkg);
                    tracker.installedApps.add(app);
                    tracker.updateSnapshot();
                }
                tracker.notifyListeners();
            }
            // 1. 优先认领对应的安装任务
            AppInfo claimedInfo = tracker.maybeReportInstallFinish(pkg, versionCode, "broadcast", System.currentTimeMillis());
            // A claimed install is preferred; only when none is claimed does getPendingInfo supply
            // the AppInfo, and the log records which source was used.
            AppInfo appInfo = claimedInfo;
            // 2. 未认领到时回退为 peek 待安装记录
            if (appInfo == null) {
                appInfo = tracker.getPendingInfo(versionCode, pkg);
            }
            // 捕获已安装应用的元数据
            String dspParamsStr = null;
            String dspCode = null;
            String tagId = null;
            if (appInfo != null) {
                if (appInfo.getRawDspParams() != null) {
                    dspParamsStr = appInfo.getRawDspParams().toString();
                }
                dspCode = appInfo.getDspCode();
                tagId = appInfo.getTagId();
            }
            InstallTracker.log("notifyPackageInstalled pkg=" + pkg + " dsp=" + dspCode + " tagId=" + tagId
                    + " attributionFrom=" + (claimedInfo != null ? "claim" : "peek"));
            if (!tracker.callbacks.isEmpty()) {
                for (InstallTracker.InstallReportListener listener : tracker.callbacks) {
                // Fresh final copies are needed because dspParamsStr, dspCode and tagId are
                // assigned more than once, so the lambda cannot capture them directly.
                final String pkgFinal = pkg;
                final int vcFinal = versionCode;
                final String dspParamsFinal = dspParamsStr;
                final String dspCodeFinal = dspCode;
                final String tagIdFinal = tagId;
                tracker.runOnMainThread(() -> listener.onInstallReport(
                        pkgFinal, vcFinal, dspParamsFinal, dspCodeFinal, tagIdFinal));
                }
            }
        } catch (Exception e) {
            InstallTracker.logError("handlePackageChange error action=" + action + " pkg=" + pkg, e);
        }
    }
}
