/*
 * Tracks which user-visible apps are installed and matches package broadcasts to installs this app
 * started. refreshInstalledApps fills installedApps, installedByPackage and an immutable snapshot
 * on a single-thread executor, then marks the tracker loaded, runs deferred tasks and notifies
 * InstalledAppsCallback listeners on the main thread. trackInstall records a PendingInstall and
 * registers PackageReceiver, whose broadcasts become PackageChangeTask runs on the same executor
 * that claim entries through reportInstallFinish. Pending state changes under pendingLock and the
 * installed list under listLock.
 */
package app.download3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.callback.AppEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InstallTracker {
  private static final String TAG_DIAG = "InstallDiag";
  /**
   * How long a claimed pending install is kept after its claim before expirePending drops it, so
   * peekPending can still return it for later broadcasts of the same install.
   */
  private static final long PENDING_TTL_MS = 5 * 60 * 1000L;
  /**
   * Delay after the most recent startListening call before timeoutTask runs.
   */
  private static final long IDLE_TIMEOUT_MS = 3 * 60 * 1000L;

  public final Context context;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final DownloadRecordRepository installRecordStore;
  public final DownloadManager2 taskStore;
  public final AppEventListener installLogger;
  public final Handler mainHandler;
  public final Object listLock = new Object();
  /**
   * Guarded by listLock; installedByPackage mirrors it for lock-free lookups by compareInstalled.
   */
  public final ArrayList<AppUpdateQuery> installedApps = new ArrayList<>();
  public final ConcurrentHashMap<String, AppUpdateQuery> installedByPackage =
      new ConcurrentHashMap<>();
  /**
   * Keyed by pendingKey and changed under pendingLock.
   */
  public final ConcurrentHashMap<String, PendingInstall> pendingInstalls =
      new ConcurrentHashMap<>();
  /**
   * Tasks queued by postOrDefer before the first refresh finishes; guarded by synchronizing on
   * this list itself.
   */
  public final CopyOnWriteArrayList<Runnable> deferredTasks = new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<InstalledAppsCallback> installedAppsListeners =
      new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<InstallListener> installListeners =
      new CopyOnWriteArrayList<>();
  public final PackageReceiver packageReceiver = new PackageReceiver();
  public volatile boolean listening;
  /**
   * Immutable copy of installedApps handed to InstalledAppsCallback listeners, so they can iterate
   * without holding listLock.
   */
  public volatile List<AppUpdateQuery> installedSnapshot = Collections.emptyList();
  public final Object pendingLock = new Object();

  // Idle timeout: gives up on pending installs and stops the package listener.
  public final Runnable timeoutTask = () -> {
    synchronized (pendingLock) {
      // If every entry is already claimed, nothing is cleared and the receiver stays registered;
      // otherwise all entries, claimed or not, are dropped.
      if (!hasUnclaimedPending()) return;
      pendingInstalls.clear();
      stopListening();
    }
  };

  /**
   * Set while a refresh runs, so an overlapping refreshInstalledApps call returns at once instead
   * of queuing a second query.
   */
  public final AtomicBoolean refreshing = new AtomicBoolean(false);
  /**
   * Becomes true after the first refresh; postOrDefer and addInstalledListener read it to decide
   * whether to wait.
   */
  public volatile boolean loaded;
  public volatile long lastCheckedAt = 0L;

  public InstallTracker(
      @ApplicationContext Context context,
      DownloadRecordRepository installRecordStore,
      DownloadManager2 taskStore,
      AppEventListener installLogger) {
    // Keeps the application context so the tracker does not hold on to an Activity.
    this.context = context.getApplicationContext();
    Handler handler = null;
    // With no main looper or a failing Handler, mainHandler stays null: runOnMain then runs tasks
    // inline on the caller's thread and no idle timeout is ever scheduled.
    try {
      Looper looper = Looper.getMainLooper();
      if (looper != null) handler = new Handler(looper);
    } catch (RuntimeException ignore) {
      handler = null;
    }
    this.mainHandler = handler;
    this.installRecordStore = installRecordStore;
    this.taskStore = taskStore;
    this.installLogger = installLogger;
  }

  /**
   * For example, package com.example.game with version 12 gives com.example.game:12; lookups by
   * package match the prefix including the colon, so com.example.ga does not match that key.
   */
  public static String pendingKey(int versionCode, String packageName) {
    return packageName + ":" + versionCode;
  }

  /**
   * Logging failures are swallowed so diagnostics can never break tracking.
   */
  public static void log(String msg) {
    try {
      Log.w(TAG_DIAG, msg);
    } catch (RuntimeException ignored) {
    }
  }

  public static void logError(String msg, Exception error) {
    try {
      Log.w(TAG_DIAG, msg, error);
    } catch (RuntimeException ignored) {
    }
  }

  public void postOrDefer(Runnable task) {
    // Shares the deferredTasks lock with drainDeferredTasks, so a task is either queued before the
    // drain takes the list or, once loaded is true, posted directly; none is left behind.
    synchronized (deferredTasks) {
      if (!loaded) {
        deferredTasks.add(task);
        return;
      }
    }
    runOnMain(task);
  }

  /**
   * Returns 0 if the package is not known as installed, 1 if the installed version matches
   * (or is newer), 2 if it is installed but does not match.
   */
  public int compareInstalled(int versionCode, String packageName, String versionName) {
    if (packageName == null || packageName.isEmpty()) return 0;
    AppUpdateQuery installed = installedByPackage.get(packageName);
    if (installed == null) return 0;
    // A positive requested code compares codes: installed 7 against requested 5 gives 1, installed
    // 4 gives 2.
    if (versionCode > 0) return installed.versionCode >= versionCode ? 1 : 2;
    String installedName = installed.versionName;
    // Without a code, names are compared, and a missing requested name counts as a match.
    return (versionName == null || versionName.isEmpty() || versionName.equals(installedName)) ? 1 : 2;
  }

  /**
   * Called from reportInstallFinish with pendingLock held. Among unclaimed entries for the package
   * it claims the most recently tracked one, e.g. version 10 tracked at 100 and version 11 tracked
   * at 200 gives version 11.
   */
  public PendingInstall claimPendingByPackage(String packageName) {
    String prefix = packageName + ":";
    String best = null;
    long bestAt = Long.MIN_VALUE;
    PendingInstall bestPi = null;
    int count = 0;
    for (ConcurrentHashMap.Entry<String, PendingInstall> en : pendingInstalls.entrySet()) {
      if (!en.getKey().startsWith(prefix)) continue;
      PendingInstall pi = en.getValue();
      if (pi.claimed) continue;
      count++;
      if (bestPi == null || pi.trackedAt > bestAt) {
        best = en.getKey();
        bestAt = pi.trackedAt;
        bestPi = pi;
      }
    }
    if (bestPi == null) return null;
    if (count > 1) {
      log("claimPendingByPackage ambiguous pkg=" + packageName + " candidates=" + count + " pickLatest=" + best);
    }
    bestPi.claimed = true;
    bestPi.claimedAt = System.currentTimeMillis();
    return bestPi;
  }

  /**
   * Drops every pending entry for the package, claimed or not, and unregisters the receiver once
   * nothing unclaimed is left.
   */
  public void removePendingByPackage(String packageName) {
    synchronized (pendingLock) {
      // Keys are copied first so entries can be removed while looping.
      java.util.List<String> keys = new java.util.ArrayList<>(pendingInstalls.keySet());
      for (String key : keys) {
        if (key.startsWith(packageName + ":")) pendingInstalls.remove(key);
      }
      if (!hasUnclaimedPending()) {
        stopListening();
      }
    }
  }

  public boolean hasUnclaimedPending() {
    for (PendingInstall pi : pendingInstalls.values()) {
      if (!pi.claimed) return true;
    }
    return false;
  }

  /**
   * Claims the pending entry for an installed package and reports it. The exact package:version
   * key wins; otherwise the latest unclaimed entry for the package is used, which covers an
   * installed version that differs from the tracked one. Returns a copy of the tracked AppInfo, or
   * null when nothing was pending.
   */
  public AppInfo reportInstallFinish(int versionCode, String packageName) {
    String key = pendingKey(versionCode, packageName);
    PendingInstall pi = null;
    boolean fromFallback = false;
    synchronized (pendingLock) {
      expirePending(System.currentTimeMillis());
      PendingInstall exact = pendingInstalls.get(key);
      if (exact != null && !exact.claimed) {
        pi = exact;
        pi.claimed = true;
        pi.claimedAt = System.currentTimeMillis();
      }
      if (pi == null) {
        PendingInstall byPkg = claimPendingByPackage(packageName);
        if (byPkg != null) {
          pi = byPkg;
          fromFallback = true;
        }
      }
      // Once nothing unclaimed remains, the broadcast receiver is no longer needed.
      if (!hasUnclaimedPending()) stopListening();
    }
    if (pi == null) {
      log("maybeReportInstallFinish skip pending missing key=" + key);
      return null;
    }
    if (fromFallback) {
      log("maybeReportInstallFinish fallback by package pkg=" + packageName + " pendingVc=" + pi.app.getVersionCode() + " realVc=" + versionCode);
    }
    log("maybeReportInstallFinish key=" + key + " dsp=" + pi.app.getDspCode() + " hasDspParams=" + (pi.app.getRawDspParams() != null));
    // Reporting, record deletion and task removal run outside pendingLock, each in its own try so
    // one failure does not skip the rest.
    AppInfo result = pi.app.copy();
    try {
      installLogger.onOpen(result);
    } catch (Exception error) {
      logError("log install_finish failed pkg=" + packageName, error);
    }
    try {
      // Deleted by the tracked version and dsp code, which can differ from the installed
      // versionCode after a fallback claim.
      installRecordStore.delete(packageName, pi.app.getVersionCode(), pi.app.getDspCode());
    } catch (Exception error) {
      logError("delete record after install failed pkg=" + packageName, error);
    }
    try {
      log("clear task store after install key=" + key);
      taskStore.removeTask(result);
    } catch (Exception error) {
      logError("clear task store after install failed pkg=" + packageName, error);
    }
    return result;
  }

  public void notifyInstalledListeners() {
    if (installedAppsListeners.isEmpty()) return;
    // Every callback gets the same snapshot reference, captured once before posting.
    List<AppUpdateQuery> snapshot = installedSnapshot;
    for (InstalledAppsCallback cb : installedAppsListeners) {
      runOnMain(() -> cb.onInstalledAppsChanged(snapshot));
    }
  }

  /**
   * Copies and clears the queue under its lock, then posts outside it so the tasks run without
   * holding deferredTasks.
   */
  public void drainDeferredTasks() {
    List<Runnable> tasks;
    synchronized (deferredTasks) {
      if (deferredTasks.isEmpty()) return;
      tasks = new ArrayList<>(deferredTasks);
      deferredTasks.clear();
    }
    for (Runnable task : tasks) {
      runOnMain(task);
    }
  }

  /**
   * Finds the tracked AppInfo without claiming it: the exact key first, else the most recently
   * tracked entry for the package. Claimed entries count too, so a later broadcast for an already
   * claimed install can still find its attribution within PENDING_TTL_MS.
   */
  public AppInfo peekPending(int versionCode, String packageName) {
    long now = System.currentTimeMillis();
    AppInfo out = null;
    synchronized (pendingLock) {
      expirePending(now);
      PendingInstall pi = pendingInstalls.get(pendingKey(versionCode, packageName));
      if (pi == null) {
        String prefix = packageName + ":";
        for (ConcurrentHashMap.Entry<String, PendingInstall> en : pendingInstalls.entrySet()) {
          if (!en.getKey().startsWith(prefix)) continue;
          PendingInstall cand = en.getValue();
          if (pi == null || cand.trackedAt > pi.trackedAt) pi = cand;
        }
      }
      if (pi != null) out = pi.app.copy();
    }
    return out;
  }

  public void runOnMain(Runnable task) {
    Handler handler = mainHandler;
    if (handler != null) handler.post(task);
    else task.run();
  }

  /**
   * Builds the list of launchable, non-system apps, one entry per package.
   */
  public ArrayList<AppUpdateQuery> queryInstalledApps() {
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> packages;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      packages = pm.getInstalledPackages(compat.PackageFlags.installedPackagesFlags());
    } else {
      packages = pm.getInstalledPackages(131072);
    }
    ArrayList<PackageInfo> packages1 = new ArrayList<>(packages);
    // Deduplicates by package name; a later duplicate replaces the earlier value while the first
    // position is kept.
    LinkedHashMap<String, PackageInfo> uniq = new LinkedHashMap<>();
    for (PackageInfo pkgInfo : packages1) {
      if (pkgInfo == null) continue;
      if (pkgInfo.packageName == null || pkgInfo.packageName.isEmpty()) continue;
      uniq.put(pkgInfo.packageName, pkgInfo);
    }
    log("queryInstalledApps primary count=" + packages1.size() + " unique=" + uniq.size());
    // The primary query may be restricted; fall back to the package manager shell listing.
    if (packages1.size() <= 1) {
      java.lang.Process process = null;
      BufferedReader reader = null;
      java.lang.String line = null;
      log("queryInstalledApps fallback to shell, primary count=" + packages1.size());
      try {
        process = Runtime.getRuntime().exec("pm list packages");
        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          if (line.startsWith("package:")) {
            String listedPackage = line.substring("package:".length());
            if (!listedPackage.isEmpty() && !uniq.containsKey(listedPackage)) {
              try {
                uniq.put(listedPackage, pm.getPackageInfo(listedPackage, 0));
              } catch (Exception ignored) {
              }
            }
          }
        }
        process.waitFor();
      } catch (Exception ignored) {
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception ignored) {
          }
        }
        if (process != null) {
          // The process is destroyed in every case, including when reading throws.
          process.destroy();
        }
      }
    }
    ArrayList<AppUpdateQuery> apps = new ArrayList<>();
    int excluded = 0;
    for (PackageInfo pkgInfo : uniq.values()) {
      if (pkgInfo == null) continue;
      if (pkgInfo.packageName == null) continue;
      boolean hasLaunch = pm.getLaunchIntentForPackage(pkgInfo.packageName) != null;
      ApplicationInfo ai = pkgInfo.applicationInfo;
      // Counts only apps with a launch intent and neither the system nor the updated-system flag;
      // a null ApplicationInfo is accepted if launchable. PackageChangeTask applies the same rule
      // to single packages.
      boolean isUserVisible = hasLaunch && (ai == null
          || ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
              && (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0));
      if (!isUserVisible) { excluded++; continue; }
      int versionCode;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // The long version code is cast to int, so any high 32 bits are dropped.
        versionCode = (int) pkgInfo.getLongVersionCode();
      } else {
        versionCode = pkgInfo.versionCode;
      }
      String versionName = pkgInfo.versionName;
      apps.add(new AppUpdateQuery(pkgInfo.packageName, versionCode, versionName));
    }
    log("queryInstalledApps result count=" + apps.size() + " excluded=" + excluded + " totalUnique=" + uniq.size());
    return apps;
  }

  /**
   * Re-queries installed apps on the executor and replaces list, map and snapshot together under
   * listLock. Only after that are loaded set, deferred tasks drained and listeners notified, so
   * those tasks see the full list.
   */
  public void refreshInstalledApps() {
    java.lang.String reason = null;
    log("refreshInstalledApps called loaded=" + loaded + " loading=" + refreshing.get());
    if (!refreshing.compareAndSet(false, true)) {
      reason = "loading";
      log("loadInstalledAppsAsync skip reason=" + reason + " force=true");
      return;
    }
    log("loadInstalledAppsAsync start force=true");
    executor.execute(() -> {
      try {
        ArrayList<AppUpdateQuery> result = queryInstalledApps();
        synchronized (listLock) {
          installedApps.clear();
          installedApps.addAll(result);
          installedByPackage.clear();
          for (AppUpdateQuery app : installedApps) {
            installedByPackage.put(app.packageName, app);
          }
          updateSnapshot();
        }
        loaded = true;
        drainDeferredTasks();
        lastCheckedAt = 0L;
        notifyInstalledListeners();
      } finally {
        // Reset in finally so a failing query does not block later refreshes.
        refreshing.set(false);
      }
    });
  }

  /**
   * Removes only the last entry with this package; callers hold listLock.
   */
  public void removeInstalledApp(String packageName) {
    for (int index = installedApps.size() - 1; index >= 0; index--) {
      if (packageName.equals(installedApps.get(index).packageName)) {
        installedApps.remove(index);
        return;
      }
    }
  }

  public void onPackageRemoved(String packageName) {
    installedByPackage.remove(packageName);
    synchronized (listLock) {
      removeInstalledApp(packageName);
      updateSnapshot();
    }
    notifyInstalledListeners();
  }

  /**
   * Catches installs whose broadcast was missed: for each unclaimed entry, a package updated at or
   * after trackedAt, e.g. lastUpdateTime 1500 against trackedAt 1000, is reported with its real
   * version code, while one updated at 900 is skipped.
   */
  public void reportOverwriteInstalls() {
    java.util.List<PendingInstall> unclaimed = new java.util.ArrayList<>();
    synchronized (pendingLock) {
      for (PendingInstall pi : pendingInstalls.values()) {
        if (!pi.claimed) unclaimed.add(pi);
      }
    }
    // Entries are collected under pendingLock and reported after it is released, since
    // reportInstallFinish takes that lock itself.
    if (unclaimed.isEmpty()) return;
    for (PendingInstall pi : unclaimed) {
      String pkg = pi.app.getPackageName();
      if (pkg == null || pkg.isEmpty()) continue;
      PackageInfo pkgInfo = null;
      try {
        pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
      } catch (Exception ignored) {
      }
      if (pkgInfo == null || pkgInfo.lastUpdateTime < pi.trackedAt) continue;
      int realVc;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        realVc = (int) pkgInfo.getLongVersionCode();
      } else {
        realVc = pkgInfo.versionCode;
      }
      log("reportOverwriteInstallsForPending hit pkg=" + pkg + " vc=" + realVc + " lastUpdateTime=" + pkgInfo.lastUpdateTime + " trackedAt=" + pi.trackedAt);
      reportInstallFinish(realVc, pkg);
    }
  }

  /**
   * Registers the receiver only once, but every call re-arms the idle timeout so it counts from
   * the latest call; a failed registration returns before any timeout is armed.
   */
  public void startListening() {
    if (!listening) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_PACKAGE_ADDED);
      filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
      filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
      filter.addDataScheme("package");
      boolean registered = false;
      try {
        context.registerReceiver(packageReceiver, filter);
        registered = true;
      } catch (Exception error) {
        logError("startInstallAppListener register failed", error);
        return;
      }
      if (registered) {
        listening = true;
        log("startInstallAppListener registered actions=ADDED/REPLACED/REMOVED");
      }
    }
    Handler handler = mainHandler;
    if (handler != null) {
      handler.removeCallbacks(timeoutTask);
      handler.postDelayed(timeoutTask, IDLE_TIMEOUT_MS);
    }
  }

  public void stopListening() {
    Handler handler = mainHandler;
    if (handler != null) {
      handler.removeCallbacks(timeoutTask);
    }
    if (!listening) return;
    try {
      context.unregisterReceiver(packageReceiver);
      log("stopInstallAppListener unregistered");
    } catch (Exception error) {
      logError("stopInstallAppListener unregister failed", error);
    } finally {
      // Cleared even when unregistering throws, so the next startListening registers again.
      listening = false;
    }
  }

  /**
   * The callback gets the current snapshot on the main thread right away when loaded, otherwise
   * after the first refresh finishes, and stays subscribed until removed through the returned
   * handle.
   */
  public ListenerRemover addInstalledListener(InstalledAppsCallback callback) {
    installedAppsListeners.add(callback);
    if (loaded) {
      runOnMain(() -> callback.onInstalledAppsChanged(installedSnapshot));
    } else {
      postOrDefer(() -> runOnMain(() -> callback.onInstalledAppsChanged(installedSnapshot)));
    }
    return new ListenerRemover(this, callback);
  }

  /**
   * Only claimed entries expire, PENDING_TTL_MS after their claim; unclaimed ones stay until
   * claimed, removed by package or cleared by the idle timeout.
   */
  public void expirePending(long now) {
    java.util.List<String> keys = new java.util.ArrayList<>(pendingInstalls.keySet());
    for (String key : keys) {
      PendingInstall pi = pendingInstalls.get(key);
      if (pi == null) continue;
      if (pi.claimed && now - pi.claimedAt > PENDING_TTL_MS) {
        pendingInstalls.remove(key);
      }
    }
  }

  /**
   * A second call with the same package and version replaces the earlier entry with a fresh
   * unclaimed one, and each call re-arms the receiver's idle timeout.
   */
  public void trackInstall(AppInfo app) {
    long now = System.currentTimeMillis();
    String pkg = app.getPackageName();
    if (pkg == null || pkg.isEmpty()) {
      log("trackInstall ignored reason=empty_package");
      return;
    }
    String key = pendingKey(app.getVersionCode(), pkg);
    log("trackInstall pendingKey=" + key + " dsp=" + app.getDspCode() + " hasDspParams=" + (app.getRawDspParams() != null));
    synchronized (pendingLock) {
      expirePending(now);
      pendingInstalls.put(key, new PendingInstall(app.copy(), now));
      startListening();
    }
  }

  public void updateSnapshot() {
    // Callers hold listLock so the copy is taken from a consistent list.
    installedSnapshot = java.util.Collections.unmodifiableList(new ArrayList<AppUpdateQuery>(installedApps));
  }

  public interface InstallListener {
    void onInstallFinished(String packageName, String versionCode, String dspParams, String dspCode);
  }

  public interface InstalledAppsCallback {
    void onInstalledAppsChanged(List<AppUpdateQuery> apps);
  }

  public interface Cancellable {
    void unregister();
  }

  /**
   * claimed and claimedAt are set under pendingLock once a broadcast matches this entry.
   */
  public static final class PendingInstall {
    public final AppInfo app;
    public final long trackedAt;
    public boolean claimed;
    public long claimedAt;

    public PendingInstall(AppInfo app, long trackedAt) {
      this.app = app;
      this.trackedAt = trackedAt;
    }
  }

  public final class PackageReceiver extends BroadcastReceiver {
    /** The tracker that owns this receiver, for tasks dispatched from it. */
    public InstallTracker getTracker() {
      return InstallTracker.this;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
      String action = intent == null ? null : intent.getAction();
      log("broadcast onReceive action=" + action + " data=" + (intent == null ? null : intent.getDataString()));
      if (action == null || intent.getData() == null) {
        log("broadcast skip reason=action_or_data_null action=" + action);
        return;
      }
      String pkg = intent.getData().getSchemeSpecificPart();
      if (pkg == null || pkg.isEmpty()) {
        log("broadcast skip reason=empty_pkg data=" + intent.getDataString());
        return;
      }
      boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
      log("broadcast dispatch action=" + action + " pkg=" + pkg + " replacing=" + replacing);
      executor.execute(new PackageChangeTask(this, action, pkg, replacing));
    }
  }
}
