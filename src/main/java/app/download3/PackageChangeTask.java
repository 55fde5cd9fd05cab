/*
 * Handles one package broadcast on the tracker's executor. A real uninstall removes the package
 * from the installed views, its pending installs and its inactive download tasks. An add or
 * replace re-reads the package, treats it as removed if it is no longer user-visible, else updates
 * the installed list and snapshot, claims any pending install and posts the attribution to each
 * InstallListener on the main thread. Exceptions are logged and end the task.
 */
package app.download3;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public final class PackageChangeTask implements Runnable {
  public final InstallTracker.PackageReceiver receiver;
  public final String action;
  public final String packageName;
  public final boolean replacing;

  public PackageChangeTask(
      InstallTracker.PackageReceiver receiver,
      String action,
      String packageName,
      boolean replacing) {
    this.receiver = receiver;
    this.action = action;
    this.packageName = packageName;
    this.replacing = replacing;
  }

  @Override
  public void run() {
    InstallTracker tracker = receiver.getTracker();
    String action = this.action;
    String pkg = this.packageName;
    boolean replacing = this.replacing;
    InstallTracker.log("handlePackageChange action=" + action + " pkg=" + pkg + " replacing=" + replacing);
    try {
      if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
        // A removal that is part of an update is skipped, since the add broadcast that follows
        // refreshes the entry.
        if (replacing) {
          InstallTracker.log("handlePackageChange skip remove because replacing pkg=" + pkg);
          return;
        }
        tracker.onPackageRemoved(pkg);
        tracker.removePendingByPackage(pkg);
        try {
          InstallTracker.log("handlePackageChange clear task store on uninstall pkg=" + pkg);
          tracker.taskStore.removeInactiveForPackage(pkg);
        } catch (Exception error) {
          InstallTracker.logError("handlePackageChange clear task store on uninstall failed pkg=" + pkg, error);
        }
        return;
      }
      PackageManager pm = tracker.context.getPackageManager();
      // getPackageInfo throws for a package that is no longer present; the outer catch logs it.
      PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
      if (pkgInfo == null) {
        InstallTracker.log("handlePackageChange skip reason=getPackageInfo_null pkg=" + pkg);
        return;
      }
      boolean hasLaunch = pm.getLaunchIntentForPackage(pkg) != null;
      ApplicationInfo ai = pkgInfo.applicationInfo;
      boolean isUserVisible = hasLaunch && (ai == null
          || ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
              && (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0));
      if (!isUserVisible) {
        InstallTracker.log("handlePackageChange excluded pkg=" + pkg + " hasLaunch=" + hasLaunch + " isSystem=" + (ai != null && (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0));
        // A package without a launch intent or with a system flag is dropped as if uninstalled.
        tracker.onPackageRemoved(pkg);
        tracker.removePendingByPackage(pkg);
        return;
      }
      int versionCode;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = (int) pkgInfo.getLongVersionCode();
      } else {
        versionCode = pkgInfo.versionCode;
      }
      String versionName = pkgInfo.versionName;
      InstallTracker.log("handlePackageChange update pkg=" + pkg + " vc=" + versionCode + " vn=" + versionName);
      AppUpdateQuery info = new AppUpdateQuery(pkg, versionCode, versionName);
      if (!pkg.isEmpty()) {
        // The map entry is replaced first, so compareInstalled sees the new version at once; the
        // list entry is swapped under listLock before the snapshot is rebuilt.
        tracker.installedByPackage.put(pkg, info);
        synchronized (tracker.listLock) {
          tracker.removeInstalledApp(pkg);
          tracker.installedApps.add(info);
          tracker.updateSnapshot();
        }
        tracker.notifyInstalledListeners();
      }
      AppInfo claimed = tracker.reportInstallFinish(versionCode, pkg);
      // When the claim finds nothing, for instance a second broadcast for an install already
      // claimed, peekPending can still return the tracked app so listeners get its attribution;
      // with neither, the dsp values and tag are null.
      AppInfo appForCallback = claimed != null ? claimed : tracker.peekPending(versionCode, pkg);
      String dspParams = (appForCallback != null && appForCallback.getRawDspParams() != null) ? appForCallback.getRawDspParams().toString() : null;
      String dspCode = appForCallback != null ? appForCallback.getDspCode() : null;
      String tagId = appForCallback != null ? appForCallback.getTagId() : null;
      InstallTracker.log("notifyPackageInstalled pkg=" + pkg + " dsp=" + dspCode + " tagId=" + tagId + " attributionFrom=" + (claimed != null ? "claim" : "peek"));
      if (!tracker.installListeners.isEmpty()) {
        // Each listener gets its own task on the main thread; iterating the copy-on-write list
        // lets listeners unregister during the loop.
        for (InstallTracker.InstallListener listener : tracker.installListeners) {
          tracker.runOnMain(new TaskRunnable(listener, pkg, versionCode, dspParams, dspCode, tagId));
        }
      }
    } catch (Exception error) {
      InstallTracker.logError("handlePackageChange error action=" + action + " pkg=" + pkg, error);
    }
  }
}
