/*
 * Tracks app installs that start from downloads, matches them to package-change broadcasts, and
 * keeps a list of installed apps that are launchable and not system apps. trackInstall stores a
 * pending entry keyed "package:versionCode", posts a 5-minute timeout and registers a package
 * broadcast receiver. The receiver hands each event to a single-thread executor.
 * maybeReportInstallFinish claims the entry, reports the elapsed time, and deletes the matching
 * record and download task. pendingLock guards the pending entries, their claim flags and the
 * timeouts map, while storeLock guards installedApps and its snapshot. The receiver is
 * unregistered once no unclaimed entry remains.
 */
package app.store.download;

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

import app.install.check.DownloadListener;
import app.install.check.VersionComparator;
import app.runner.CallbackRunnable;
import app.task.DispatchRunnable;
import feature.store.callback.InstalledAppsLoadTask;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InstallTracker {

    private static final String TAG = "InstallDiag";
    /**
     * Five minutes, used in two ways: as the delay of each entry's posted timeout, and as how long
     * a claimed entry is kept after its claim before expirePendingTasks drops it.
     */
    private static final long PENDING_INSTALL_TIMEOUT_MS = 300L * 1000L;

    private static final String LOG_BR_RECEIVE = "broadcast onReceive action=";
    private static final String LOG_BR_NULL_ACTION_DATA = "broadcast skip reason=action_or_data_null action=";
    private static final String LOG_BR_DISPATCH = "broadcast dispatch action=";
    private static final String LOG_BR_EMPTY_PKG = "broadcast skip reason=empty_pkg data=";

    public final Context context;
    public final Handler mainHandler;
    public final ApkIndex recordStore;
    public final DownloadTaskManager taskStore;
    public final DownloadListener reporter;
    /**
     * A single thread, so installed-app loads and broadcast handling run one at a time, in the
     * order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Object storeLock = new Object();
    /**
     * Mutable list of installed apps, read and changed only under storeLock; readers outside the
     * lock use installedSnapshot instead.
     */
    public final ArrayList<InstalledApp> installedApps = new ArrayList<>();
    /**
     * Lookup by package name for checkInstalled; onPackageRemoved drops an entry here without
     * taking storeLock.
     */
    public final ConcurrentHashMap<String, InstalledApp> installedByPackage = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, PendingInstall> pendingInstalls = new ConcurrentHashMap<>();
    /**
     * Runnables waiting for the first load; the list's own monitor guards the check of loaded and
     * the add, and the same monitor is held when the list is drained.
     */
    public final CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<AppsListener> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<InstallReportListener> callbacks = new CopyOnWriteArrayList<>();
    public final InstallReceiver receiver = new InstallReceiver();
    /**
     * Unmodifiable copy of installedApps, replaced as a whole by updateSnapshot, so a reader
     * holding an old reference never sees it change.
     */
    public volatile List<InstalledApp> installedSnapshot = Collections.emptyList();
    /**
     * Maps a pending key to the runnable posted for it, so cancelTimeout can remove that exact
     * runnable from the handler; changed only under pendingLock.
     */
    public final HashMap<String, Runnable> timeouts = new HashMap<>();
    public final Object pendingLock = new Object();
    /**
     * Stops listening for package broadcasts once no install was tracked for 3 minutes, unless an
     * install is still unclaimed.
     */
    public final Runnable installTimeoutRunnable = () -> {
        synchronized (pendingLock) {
            if (!hasUnclaimedPending()) {
                stopInstallListener();
            }
        }
    };

    /**
     * Set to true by refreshInstalledApps with compareAndSet, so a second refresh is refused while
     * the flag is still true.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public volatile boolean loaded;
    public volatile long lastScanTime = 0;

    /**
     * Whether the receiver is registered now; it lets start and stop skip registering twice or
     * unregistering a receiver that is not registered.
     */
    public volatile boolean listening;

    public InstallTracker(@ApplicationContext Context context,
                          ApkIndex recordStore,
                          DownloadTaskManager taskStore,
                          DownloadListener reporter) {
        // Keeps the application context, so a registered receiver is never tied to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        // The handler stays null when no main looper is available or creating it throws; with a
        // null handler no timeouts are posted and runOnMainThread runs work on the calling thread.
        Handler handler = null;
        try {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new Handler(mainLooper);
            }
        } catch (RuntimeException ignored) {
        }
        this.mainHandler = handler;
        this.recordStore = recordStore;
        this.taskStore = taskStore;
        this.reporter = reporter;
    }

    public final void trackInstall(AppInfo info) {
        long trackedAt = System.currentTimeMillis();
        String pkg = info.getPackageName();
        // A package name is needed, because every key and every broadcast match is built from it.
        if (pkg == null || pkg.isEmpty()) {
            log("trackInstall ignored reason=empty_package");
            return;
        }
        String key = pendingKey(info.getVersionCode(), pkg);
        log("trackInstall pendingKey=" + key
                + " dsp=" + info.getDspCode()
                + " hasDspParams=" + (info.getRawDspParams() != null));
        synchronized (pendingLock) {
            // Drops stale claimed entries first, so the map does not keep growing across many
            // installs.
            expirePendingTasks(trackedAt);
            // Tracking the same package and version again replaces the old entry and restarts its
            // timeout; for example, "com.example.app:42" tracked twice keeps only the newer
            // trackedAt.
            pendingInstalls.put(key, new PendingInstall(info.copy(), trackedAt));
            cancelTimeout(key);
            Handler h = mainHandler;
            if (h != null) {
                Runnable timeout = new CallbackRunnable(this, 16, key);
                timeouts.put(key, timeout);
                h.postDelayed(timeout, PENDING_INSTALL_TIMEOUT_MS);
            }
            // Each call also restarts the 3-minute idle check, even when the receiver is already
            // registered.
            startInstallListener();
        }
    }

    /**
     * The posted timeout of an entry: an install that was never claimed within 5 minutes is
     * dropped, and the broadcast listener stops when nothing is left to wait for.
     */
    public final void onPendingTimeout(String key) {
        boolean anyLeft;
        synchronized (pendingLock) {
            timeouts.remove(key);
            PendingInstall p = pendingInstalls.get(key);
            // A claimed entry is left in place here; it stays until expirePendingTasks drops it 5
            // minutes after its claim.
            if (p != null && !p.claimed) {
                pendingInstalls.remove(key);
                log("pending install timeout key=" + key);
            }
            anyLeft = hasUnclaimedPending();
        }
        // The listener is stopped outside the lock, but only when the check made under the lock
        // found no unclaimed entry.
        if (!anyLeft) {
            stopInstallListener();
        }
    }

    /**
     * The caller must hold pendingLock. Unclaimed entries are never removed here; their posted
     * timeout handles them. Example: an entry with claimedAt 0 is removed at now 300001, but kept
     * at now 300000, because the comparison is strict.
     */
    public final void expirePendingTasks(long now) {
        for (String key : new ArrayList<>(pendingInstalls.keySet())) {
            PendingInstall p = pendingInstalls.get(key);
            if (p != null && p.claimed && now - p.claimedAt > PENDING_INSTALL_TIMEOUT_MS) {
                pendingInstalls.remove(key);
                cancelTimeout(key);
            }
        }
    }

    /**
     * Does nothing when no timeout was posted for the key, for example when the handler is null.
     */
    public final void cancelTimeout(String key) {
        Runnable timeout = timeouts.remove(key);
        if (timeout != null) {
            Handler h = mainHandler;
            if (h != null) {
                h.removeCallbacks(timeout);
            }
        }
    }

    public final void startInstallListener() {
        if (!listening) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            try {
                context.registerReceiver(receiver, filter);
                listening = true;
                log("startInstallAppListener registered actions=ADDED/REPLACED/REMOVED");
            } catch (Exception e) {
                logError("startInstallAppListener register failed", e);
                return;
            }
        }
        Handler h = mainHandler;
        if (h != null) {
            h.removeCallbacks(installTimeoutRunnable);
            // Remove-then-post keeps at most one idle check queued and moves its deadline 3
            // minutes past the latest call.
            h.postDelayed(installTimeoutRunnable, 3 * 60 * 1000L);
        }
    }

    public final void stopInstallListener() {
        Handler h = mainHandler;
        if (h != null) {
            // The idle check is cancelled even when the receiver is not registered, so a queued
            // check cannot run after the stop.
            h.removeCallbacks(installTimeoutRunnable);
        }
        if (!listening) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            log("stopInstallAppListener unregistered");
        } catch (Exception e) {
            logError("stopInstallAppListener unregister failed", e);
        } finally {
            // The flag is cleared even when unregistering throws, so a later start registers a
            // fresh receiver instead of trusting a broken registration.
            listening = false;
        }
    }

    public final boolean hasUnclaimedPending() {
        for (PendingInstall p : pendingInstalls.values()) {
            if (!p.claimed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: pendingKey(42, "com.example.app") gives "com.example.app:42". Prefix matching on
     * "pkg:" depends on this format, and the colon keeps "com.foo" from matching keys of
     * "com.foobar".
     */
    public static String pendingKey(int versionCode, String pkg) {
        return pkg + ":" + versionCode;
    }

    public final void clearPendingForPackage(String pkg) {
        synchronized (pendingLock) {
            for (String key : new ArrayList<>(pendingInstalls.keySet())) {
                // Removes every tracked version of the package, whether claimed or not.
                if (key.startsWith(pkg + ":")) {
                    pendingInstalls.remove(key);
                    cancelTimeout(key);
                }
            }
            if (!hasUnclaimedPending()) {
                stopInstallListener();
            }
        }
    }

    /**
     * Returns 0 when the package is not installed, 1 when the installed version is at least the
     * given one, and 2 when an older version is installed.
     */
    public final int checkInstalled(int versionCode, String pkg, String versionName) {
        if (pkg != null && !pkg.isEmpty()) {
            InstalledApp app = installedByPackage.get(pkg);
            if (app != null) {
                // A positive version code decides by number alone. Otherwise the version names are
                // compared, and an empty or null requested name counts as installed.
                if (versionCode > 0) {
                    if (app.versionCode >= versionCode) {
                        return 1;
                    }
                } else {
                    String installedName = app.versionName;
                    if (versionName == null || versionName.isEmpty()) {
                        return 1;
                    }
                    Integer cmp = VersionComparator.compareVersions(installedName, versionName);
                    // If compareVersions cannot order the two names it returns null, and only an
                    // exact string match then counts as installed.
                    if (cmp != null ? cmp >= 0 : versionName.equals(installedName)) {
                        return 1;
                    }
                }
                return 2;
            }
        }
        return 0;
    }

    /**
     * Fallback used when the exact version key does not match; maybeReportInstallFinish calls it
     * while holding pendingLock. Among unclaimed entries of the package it picks the one tracked
     * last. Example: entries tracked at 1000 and 2000 give candidates=2, and the 2000 entry is
     * picked and claimed.
     */
    public final PendingInstall claimPendingByPackage(String pkg) {
        String prefix = pkg + ":";
        int candidates = 0;
        PendingInstall latest = null;
        String latestKey = null;
        for (Map.Entry<String, PendingInstall> entry : pendingInstalls.entrySet()) {
            if (entry.getKey().startsWith(prefix) && !entry.getValue().claimed) {
                candidates++;
                // A tie keeps the entry seen first, because only a strictly later trackedAt
                // replaces it.
                if (latest != null && entry.getValue().trackedAt <= latest.trackedAt) {
                    continue;
                }
                latest = entry.getValue();
                latestKey = entry.getKey();
            }
        }
        if (latest == null) {
            return null;
        }
        if (candidates > 1) {
            log("claimPendingByPackage ambiguous pkg=" + pkg + " candidates=" + candidates
                    + " pickLatest=" + latestKey);
        }
        latest.claimed = true;
        latest.claimedAt = System.currentTimeMillis();
        cancelTimeout(latestKey);
        return latest;
    }

    public final AppInfo maybeReportInstallFinish(String pkg, int versionCode, String source, long now) {
        String key = pendingKey(versionCode, pkg);
        PendingInstall pending;
        boolean byPackage;
        synchronized (pendingLock) {
            // Claiming, the fallback and the listener check all happen under one lock, so two
            // broadcasts for the same install cannot both claim the same entry.
            expirePendingTasks(now);
            pending = pendingInstalls.get(key);
            if (pending != null && !pending.claimed) {
                pending.claimed = true;
                pending.claimedAt = System.currentTimeMillis();
                cancelTimeout(key);
            } else {
                pending = null;
            }
            // The by-package fallback runs only when the exact key gave nothing, so a version
            // mismatch between the tracked and the installed app still finds the download.
            byPackage = pending == null && (pending = claimPendingByPackage(pkg)) != null;
            if (!hasUnclaimedPending()) {
                stopInstallListener();
            }
        }
        if (pending == null) {
            log("maybeReportInstallFinish skip pending missing key=" + key);
            return null;
        }
        if (byPackage) {
            log("maybeReportInstallFinish fallback by package pkg=" + pkg
                    + " pendingVc=" + pending.info.getVersionCode()
                    + " realVc=" + versionCode);
        }
        log("maybeReportInstallFinish key=" + key
                + " dsp=" + pending.info.getDspCode()
                + " hasDspParams=" + (pending.info.getRawDspParams() != null));
        AppInfo info = pending.info.copy();
        try {
            // The duration is measured from trackInstall and clamped at zero if the clock went
            // back. Example: trackedAt 1000 and now 61000 report 60000 ms.
            reporter.onInstallProgress(info, source, Math.max(0L, now - pending.trackedAt));
        } catch (Exception e) {
            logError("log install_finish failed pkg=" + pkg, e);
        }
        try {
            // Uses the version code and DSP code of the tracked entry rather than the one
            // observed, since the record was stored under the tracked values.
            recordStore.delete(pkg, pending.info.getVersionCode(), pending.info.getDspCode());
        } catch (Exception e) {
            logError("delete record after install failed pkg=" + pkg, e);
        }
        // Each side effect has its own try block, so a failed report or delete does not stop the
        // remaining cleanup.
        try {
            log("clear task store after install key=" + key);
            taskStore.removeTask(info);
        } catch (Exception e) {
            logError("clear task store after install failed pkg=" + pkg, e);
        }
        return info;
    }

    /**
     * Read only. Unlike the claim path, the fallback here also considers claimed entries, so info
     * stays available for a while after the install is reported.
     */
    public final AppInfo getPendingInfo(int versionCode, String pkg) {
        long now = System.currentTimeMillis();
        AppInfo info;
        synchronized (pendingLock) {
            expirePendingTasks(now);
            PendingInstall pending = pendingInstalls.get(pendingKey(versionCode, pkg));
            if (pending == null) {
                String prefix = pkg.concat(":");
                for (Map.Entry<String, PendingInstall> entry : pendingInstalls.entrySet()) {
                    if (!entry.getKey().startsWith(prefix)
                            || pending != null && entry.getValue().trackedAt <= pending.trackedAt) {
                        continue;
                    }
                    pending = entry.getValue();
                }
            }
            info = pending == null ? null : pending.info.copy();
        }
        return info;
    }

    public final void reportInstallExcluded(int versionCode, String pkg, String reason) {
        AppInfo info;
        synchronized (pendingLock) {
            // No expiry runs first, so a claimed entry whose time has passed can still be found
            // here until another call expires it.
            PendingInstall pending = pendingInstalls.get(pendingKey(versionCode, pkg));
            if (pending == null) {
                String prefix = pkg.concat(":");
                for (Map.Entry<String, PendingInstall> entry : pendingInstalls.entrySet()) {
                    if (!entry.getKey().startsWith(prefix)
                            || pending != null && entry.getValue().trackedAt <= pending.trackedAt) {
                        continue;
                    }
                    pending = entry.getValue();
                }
            }
            info = pending != null ? pending.info.copy() : null;
        }
        if (info == null) {
            return;
        }
        log("install excluded pkg=" + pkg + " reason=" + reason);
        try {
            reporter.onDownloadError(info, reason);
        } catch (Exception e) {
            logError("report install excluded failed pkg=".concat(pkg), e);
        }
    }

    public final void reportOverwriteInstallsForPending() {
        ArrayList<PendingInstall> unclaimed = new ArrayList<>();
        // Unclaimed entries are collected under the lock, but PackageManager is queried outside
        // it; maybeReportInstallFinish then checks the claim again under the lock.
        synchronized (pendingLock) {
            for (PendingInstall p : pendingInstalls.values()) {
                if (!p.claimed) {
                    unclaimed.add(p);
                }
            }
        }
        if (!unclaimed.isEmpty()) {
            for (PendingInstall pending : unclaimed) {
                String pkg = pending.info.getPackageName();
                if (pkg != null && !pkg.isEmpty()) {
                    PackageInfo pi = null;
                    try {
                        pi = context.getPackageManager().getPackageInfo(pkg, 0);
                    } catch (Exception ignored) {
                    }
                    // An update time at or after tracking means the package was written since the
                    // download was tracked, which covers reinstalls where no broadcast was
                    // matched.
                    if (pi != null && pi.lastUpdateTime >= pending.trackedAt) {
                        int versionCode = Build.VERSION.SDK_INT >= 28
                                ? (int) pi.getLongVersionCode()
                                : pi.versionCode;
                        log("reportOverwriteInstallsForPending hit pkg=" + pkg + " vc=" + versionCode
                                + " lastUpdateTime=" + pi.lastUpdateTime + " trackedAt=" + pending.trackedAt);
                        maybeReportInstallFinish(pkg, versionCode, "overwrite_check", System.currentTimeMillis());
                    }
                }
            }
        }
    }

    public final RemoveListenerAction addListener(AppsListener listener) {
        listeners.add(listener);
        if (loaded) {
            runOnMainThread(new DispatchRunnable(this, 18, listener));
        } else {
            // The lambda reads installedSnapshot when it runs, not when it is queued, so the
            // listener gets the list as it stands after loading.
            runWhenLoaded(() -> listener.onAppsLoaded(installedSnapshot));
        }
        return new RemoveListenerAction(this, listener);
    }

    public static void log(String msg) {
        // Any RuntimeException from Log is swallowed, so logging can never break the caller.
        try {
            Log.w(TAG, msg);
        } catch (RuntimeException ignored) {
        }
    }

    public static void logError(String msg, Exception e) {
        try {
            Log.w(TAG, msg, e);
        } catch (RuntimeException ignored) {
        }
    }

    public final void runWhenLoaded(Runnable runnable) {
        synchronized (pendingTasks) {
            // The check and the add share the same monitor used by flushPendingTasks, so a
            // runnable is either in the list a flush takes or runs right away.
            if (!loaded) {
                pendingTasks.add(runnable);
                return;
            }
        }
        runOnMainThread(runnable);
    }

    public final void flushPendingTasks() {
        ArrayList<Runnable> tasks;
        synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) return;
            // Copies and clears under the lock, then posts outside it, so runnables queued during
            // the posting wait for the next flush.
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable t : tasks) {
            runOnMainThread(t);
        }
    }

    public final void runOnMainThread(Runnable runnable) {
        Handler h = mainHandler;
        if (h != null) {
            h.post(runnable);
        } else {
            runnable.run();
        }
    }

    public final void refreshInstalledApps() {
        log("refreshInstalledApps called loaded=" + loaded + " loading=" + loading.get());
        // Only one load can start at a time; a call made while one is running returns without
        // queuing another.
        if (!loading.compareAndSet(false, true)) {
            log("loadInstalledAppsAsync skip reason=loading force=true");
            return;
        }
        log("loadInstalledAppsAsync start force=true");
        executor.execute(new InstalledAppsLoadTask(this, 1));
    }

    public final void updateSnapshot() {
        installedSnapshot = Collections.unmodifiableList(new ArrayList<>(installedApps));
    }

    public final ArrayList<InstalledApp> queryInstalledApps() {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> primary;
        if (Build.VERSION.SDK_INT >= 33) {
            primary = pm.getInstalledPackages(
                    PackageManager.PackageInfoFlags.of(131072));
        } else {
            primary = pm.getInstalledPackages(131072);
        }
        // Packages are de-duplicated by name in first-seen order; a later entry with the same name
        // overwrites the earlier one.
        ArrayList<PackageInfo> list = new ArrayList<>(primary);

        LinkedHashMap<String, PackageInfo> byPkg = new LinkedHashMap<>();
        for (PackageInfo info : list) {
            if (info != null && info.packageName != null && !info.packageName.isEmpty()) {
                byPkg.put(info.packageName, info);
            }
        }
        log("queryInstalledApps primary count=" + list.size() + " unique=" + byPkg.size());

        // When the PackageManager list has at most one entry, the shell command "pm list packages"
        // is used to fill it. Each output line looks like "package:com.example.app", and packages
        // already known are skipped.
        if (list.size() <= 1) {
            log("queryInstalledApps fallback to shell, primary count=" + list.size());
            java.lang.Process process = null;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.startsWith("package:")) {
                        continue;
                    }
                    String pkg = line.substring("package:".length());
                    if (pkg.isEmpty() || byPkg.containsKey(pkg)) {
                        continue;
                    }
                    try {
                        byPkg.put(pkg, pm.getPackageInfo(pkg, 0));
                    } catch (Exception ignored) {
                    }
                }
                // Waits for the process after all output is read; the finally block closes the
                // reader and destroys the process even when reading failed.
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
                    process.destroy();
                }
            }
        }

        ArrayList<InstalledApp> result = new ArrayList<>();
        int excluded = 0;
        for (PackageInfo pi : byPkg.values()) {
            if (pi == null || pi.packageName == null) {
                continue;
            }
            boolean hasLaunch = pm.getLaunchIntentForPackage(pi.packageName) != null;
            ApplicationInfo applicationInfo = pi.applicationInfo;
            // A launchable app with either system flag counts as system. Example: a launchable app
            // that is an updated system app is excluded, and so is any app with no launch intent,
            // whatever its flags.
            boolean isSystem = hasLaunch && applicationInfo != null
                    && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
            boolean keep = hasLaunch && !isSystem;
            if (!keep) {
                excluded++;
                continue;
            }
            // On API 28 and above the long version code is narrowed to int to match the int codes
            // used in pending keys and checkInstalled.
            int versionCode = Build.VERSION.SDK_INT >= 28
                    ? (int) pi.getLongVersionCode()
                    : pi.versionCode;
            result.add(new InstalledApp(pi.packageName, versionCode, pi.versionName));
        }
        log("queryInstalledApps result count=" + result.size()
                + " excluded=" + excluded + " totalUnique=" + byPkg.size());
        return result;
    }

    /**
     * The caller must hold storeLock. It scans from the end and removes only the first match it
     * finds, then stops.
     */
    public final void removeInstalled(String pkg) {
        for (int i = installedApps.size() - 1; i >= 0; i--) {
            if (pkg.equals(installedApps.get(i).packageName)) {
                installedApps.remove(i);
                return;
            }
        }
    }

    public final void onPackageRemoved(String pkg) {
        // The lookup entry is removed before the list changes, so checkInstalled reports the
        // package as missing first.
        installedByPackage.remove(pkg);
        synchronized (storeLock) {
            removeInstalled(pkg);
            updateSnapshot();
        }
        notifyListeners();
    }

    public final void notifyListeners() {
        if (!listeners.isEmpty()) {
            // The snapshot is read once, so every listener in this round gets the same list.
            List<InstalledApp> snapshot = installedSnapshot;
            for (AppsListener l : listeners) {
                runOnMainThread(() -> l.onAppsLoaded(snapshot));
            }
        }
    }

    public final class InstallReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context ctx, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            String data = intent == null ? null : intent.getDataString();
            log(LOG_BR_RECEIVE + action + " data=" + data);
            if (action == null || intent.getData() == null) {
                log(LOG_BR_NULL_ACTION_DATA + action);
                return;
            }
            // For a data string such as "package:com.example.app", the scheme-specific part is the
            // bare package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            if (pkg == null || pkg.isEmpty()) {
                log(LOG_BR_EMPTY_PKG + data);
                return;
            }
            // EXTRA_REPLACING tells an update apart from a plain add or remove, and is passed on
            // with the action.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            log(LOG_BR_DISPATCH + action + " pkg=" + pkg + " replacing=" + replacing);
            executor.execute(new PackageChangeHandler(InstallTracker.this, action, pkg, replacing));
        }
    }

    public static final class PendingInstall {
        public final AppInfo info;
        public final long trackedAt;
        /**
         * The claim fields are set under pendingLock. claimedAt starts the 5-minute window after
         * which expirePendingTasks removes the entry.
         */
        public boolean claimed;
        public long claimedAt;

        public PendingInstall(AppInfo info, long trackedAt) {
            this.info = info;
            this.trackedAt = trackedAt;
        }
    }

    /**
     * Gets the snapshot list, so implementations cannot change the tracker's data through it.
     */
    public interface AppsListener {
        void onAppsLoaded(List<InstalledApp> apps);
    }

    public interface InstallReportListener {
        /** What PackageChangeHandler reports for an installed package, in its order. */
        void onInstallReport(String packageName, int versionCode, String dspParams, String dspCode, String tagId);
    }

    public interface CompletionListener {
        void onComplete();
    }
}
