/*
 * Supplies the Mine pages with their data. loadAppItems merges running download tasks with locally
 * indexed APKs into one time-sorted list. The drama and novel loaders fetch plugin records through
 * scheduleOnce's readiness retries, and fetchAppUpdates feeds ResultHandler, which publishes to
 * appListLiveData and drains pendingListeners. Blocking list loads run on the single-thread
 * executor, while retries and page callbacks go through mainHandler. A CancelToken travels with
 * each plugin request; it removes the waiting retry and stops later deliveries. The flags loaded
 * and loading and the pendingListeners list are changed under this object's lock.
 */
package app.download.mine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.novel.data.NovelRepository;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraApiHolder;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.model.DownloadItem;
import app.ixdatra.resume.IxdaTraSdkInitManager;
import app.store.download.ApkIndex;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.LocalApkEntry;
import app.store.download.InstallTracker;
import app.store.download.InstalledApp;
import com.beldetix.zhuanqubao.feature.store.data.model.CheckUpdateRequest;
import feature.store.callback.CheckUpdateCallback;
import app.util.FileSizeFormatter;

import feature.store.callback.StoreRepository;

import novel.sdk.NovelSdkInitManager;
import callback.ResultCallback;
import javax.inject.Provider;
import session.AuthSessionManager;

public final class AppListLoader {
    // Download callback that ignores every event.
    public static final AppDownloadManager.DownloadCallback EMPTY_CALLBACK = new AppDownloadManager.DownloadCallback() {
        @Override public final void onQueued(String trackId) {}
        @Override public final void onProgress(int pct) {}
        @Override public final void onFileReady(File apk) {}
        @Override public final void onError(String msg) {}
        @Override public final void onCanceled() {}
    };
    /**
     * Set true only by publishApps, under this object's lock, once an update list has been
     * published.
     */
    public boolean loaded;
    /**
     * Cleared under the lock whenever an update check ends, by success (publishApps,
     * notifyListeners) or by error (ResultHandler).
     */
    public boolean loading;
    /**
     * One worker thread, so the blocking list loads that StartDownloadTask submits run one after
     * another, never side by side.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty list rather than null; publishApps posts copies, so later changes to a
     * caller's list don't reach observers.
     */
    public final MutableLiveData<List<AppInfo>> appListLiveData = new MutableLiveData<>(Collections.emptyList());
    public final MutableLiveData<Integer> badgeCountLiveData = new MutableLiveData<>(Integer.valueOf(0));
    /**
     * Callbacks waiting for the update check; each result or error drains the list under the lock,
     * so each waiting callback gets exactly one answer.
     */
    public final ArrayList<ResultCallback> pendingListeners = new ArrayList<>();
    public final Context context;
    public final AuthSessionManager settingsRepo;
    public final Provider<IxdaTraApiHolder> ixdaTraRepo;
    public final IxdaTraResumeStore resumeStore;
    public final IxdaTraSdkInitManager ixdaTraSdkInitManager;
    public final Provider<NovelRepository> novelRepo;
    public final StoreRepository storeRepo;
    public final DownloadTaskManager installStateRepo;
    public final ApkIndex apkRepo;
    public final AppDownloadManager downloadRepo;
    public final InstallTracker packageStatusChecker;
    public interface Cancellable { void cancel(); }
    public static final class AppLabel { public final String name; public final Drawable icon; public AppLabel(String n,Drawable i){name=n;icon=i;} }
    public static final class ProgressInfo { public final int total; public final int watched;
        /**
         * Both counts are clamped, total to at least 1 and watched to at least 0; for example (0,
         * -5) becomes total 1, watched 0.
         */
        public ProgressInfo(int t,int w){total=Math.max(t,1);watched=Math.max(w,0);} }
    public AppListLoader(@ApplicationContext Context context, AuthSessionManager navigator,
                         Provider<IxdaTraApiHolder> ixdaTraRepo,
                         IxdaTraResumeStore resumeStore,
                         IxdaTraSdkInitManager ixdaTraSdkInitManager,
                         Provider<NovelRepository> novelRepo,
                         NovelSdkInitManager novelSdkInitManager,
                         StoreRepository storeRepo,
                         DownloadTaskManager installStateRepo,
                         ApkIndex apkRepo,
                         AppDownloadManager downloadRepo,
                         InstallTracker packageStatusChecker) {
        // Keeps the application context, so this long-lived object holds on to no Activity.
        this.context = context.getApplicationContext();
        this.settingsRepo = navigator;
        this.ixdaTraRepo = ixdaTraRepo;
        this.resumeStore = resumeStore;
        this.ixdaTraSdkInitManager = ixdaTraSdkInitManager;
        this.novelRepo = novelRepo;
        this.storeRepo = storeRepo;
        this.installStateRepo = installStateRepo;
        this.apkRepo = apkRepo;
        this.downloadRepo = downloadRepo;
        this.packageStatusChecker = packageStatusChecker;
        // The Mine download entry's badge: the downloads that are still running or waiting.
        installStateRepo.addListener(tasks -> {
            int active = 0;
            for (DownloadTask task : tasks) {
                // Null tasks are skipped; for example tasks in DOWNLOADING, PAUSED and
                // INSTALL_READY give a badge of 2.
                if (task != null && task.state != DownloadTask.DownloadState.INSTALL_READY) active++;
            }
            badgeCountLiveData.postValue(Integer.valueOf(active));
        });
    }
    // Builds the list of running downloads and of downloaded APKs that can still be installed, newest first.
    public ArrayList<DownloadItem> loadAppItems() {
        ArrayList<DownloadItem> items = new ArrayList<>();
        // Can block for up to 3 s while the task store loads, so this method belongs off the main
        // thread; INSTALL_READY tasks are already left out.
        ArrayList<DownloadTask> tasks = waitForInstalledApps();
        for (int i = 0, n = tasks.size(); i < n; i++) {
            DownloadTask task = tasks.get(i);
            if (task == null) continue;
            String size = task.size;
            String packageName = task.packageName;
            DownloadTask.DownloadState state = task.state;
            if (state == DownloadTask.DownloadState.INSTALL_READY) continue;
            // Null text fields become empty strings, and a missing name gets the fallback string
            // built from the package name.
            AppInfo info = new AppInfo();
            String url = task.url; if (url == null) url = "";
            info.setUrl(url);
            info.setPackageName(packageName == null ? "" : packageName);
            info.setVersionCode(task.versionCode);
            String dspCode = task.dspCode; if (dspCode == null) dspCode = "";
            info.setDspCode(dspCode);
            info.setAppName(resolveAppName(task.appName, packageName));
            String iconUrl = task.iconUrl; if (iconUrl == null) iconUrl = "";
            info.setIconUrl(iconUrl);
            info.setSize(size == null ? "" : size);
            info.setFrom(task.from);
            info.setTagId(task.tagId);
            String status;
            // DOWNLOADING shows the task's speed text, PAUSED and QUEUED or WAITING show fixed
            // strings, and any other state shows nothing.
            if (state == DownloadTask.DownloadState.DOWNLOADING) {
                status = task.speed; if (status == null) status = "";
            } else if (state == DownloadTask.DownloadState.PAUSED) {
                status = context.getString(R.string.mine_download_status_paused);
            } else if (state == DownloadTask.DownloadState.QUEUED || state == DownloadTask.DownloadState.WAITING) {
                status = context.getString(R.string.mine_download_status_waiting);
            } else {
                status = "";
            }
            String sizeText = FileSizeFormatter.formatSizeString(size);
            // Downloading rows carry taskId, state and startTime; their icon Drawable is null and
            // only iconUrl is set.
            items.add(new DownloadItem(DownloadItem.DownloadItemType.DOWNLOADING, info, status, sizeText, info.getAppName(), null,
                    task.taskId, task.state, task.startTime));
        }
        ApkIndex apkIndex = apkRepo;
        for (LocalApkEntry entry : apkIndex.getAll()) {
            if (entry == null) continue;
            String dspCode = entry.dspCode;
            int versionCode = entry.versionCode;
            String apkPath = entry.apkPath;
            String packageName = entry.packageName;
            if (packageName != null && !packageName.isEmpty()) {
                InstallTracker checker = packageStatusChecker;
                if (checker.checkInstalled(0, packageName, null) == 1) {
                    // The app is installed: drop the APK unless it is newer than the installed version.
                    int apkVersion;
                    // The APK's own version is read from the file; a missing path or file, no
                    // archive info or any exception gives -1, and on API 28+ the long version code
                    // is cast to int.
                    if (apkPath != null && !apkPath.isEmpty() && new File(apkPath).exists()) {
                        try {
                            PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                            if (archiveInfo != null) {
                                apkVersion = Build.VERSION.SDK_INT >= 28 ? (int) archiveInfo.getLongVersionCode() : archiveInfo.versionCode;
                            } else {
                                apkVersion = -1;
                            }
                        } catch (Exception e) {
                            apkVersion = -1;
                        }
                    } else {
                        apkVersion = -1;
                    }
                    // A version of 0 or less, or a checkInstalled answer of 1 for that version,
                    // deletes the index entry and skips the row; a removed APK file gives -1 and
                    // is dropped this way.
                    if (apkVersion <= 0 || checker.checkInstalled(apkVersion, packageName, null) == 1) {
                        apkIndex.delete(packageName, versionCode, dspCode);
                        continue;
                    }
                }
            }
            AppInfo info = new AppInfo();
            info.setPackageName(packageName);
            info.setVersionCode(versionCode);
            info.setDspCode(dspCode);
            info.setLocalApkPath(apkPath);
            AppLabel appLabel;
            if (apkPath != null && !apkPath.isEmpty()) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo archiveInfo;
                    if (Build.VERSION.SDK_INT >= 33) {
                        archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.PackageInfoFlags.of(1));
                    } else {
                        archiveInfo = packageManager.getPackageArchiveInfo(apkPath, 1);
                    }
                    ApplicationInfo applicationInfo;
                    if (archiveInfo != null && (applicationInfo = archiveInfo.applicationInfo) != null) {
                        // An archive's ApplicationInfo has no source path, and loadLabel and
                        // loadIcon need sourceDir and publicSourceDir to read resources from the
                        // APK file.
                        applicationInfo.sourceDir = apkPath;
                        applicationInfo.publicSourceDir = apkPath;
                        CharSequence label = applicationInfo.loadLabel(packageManager);
                        Drawable icon = applicationInfo.loadIcon(packageManager);
                        appLabel = new AppLabel(resolveAppName(label == null ? null : label.toString(), packageName), icon);
                    } else {
                        // Without archive info, and likewise with no path or on any Throwable, the
                        // name falls back to the package name and the icon stays null.
                        appLabel = new AppLabel(resolveAppName(packageName, packageName), null);
                    }
                } catch (Throwable t) {
                    appLabel = new AppLabel(resolveAppName(packageName, packageName), null);
                }
            } else {
                appLabel = new AppLabel(resolveAppName(packageName, packageName), null);
            }
            info.setAppName(appLabel.name);
            info.setFrom(entry.from);
            info.setTagId(entry.tagId);
            long createdAt = entry.completedAt;
            String timeText;
            // A completedAt of zero or less counts as unknown and is shown as "just now".
            if (createdAt <= 0L) {
                timeText = context.getString(R.string.mine_time_just_now);
            } else {
                // Whole minutes, truncated and floored at 0: 150000 ms ago gives 2, 59 s ago gives
                // 0 and shows "just now", and so does a completedAt in the future.
                long minutes = Math.max(0L, (System.currentTimeMillis() - createdAt) / 60000L);
                timeText = minutes <= 0L ? context.getString(R.string.mine_time_just_now)
                        : context.getString(R.string.mine_time_minutes_ago, Long.valueOf(minutes));
            }
            // Installable items sort by completedAt. Downloading items sort by startTime.
            items.add(new DownloadItem(DownloadItem.DownloadItemType.INSTALLABLE, info, timeText, "", appLabel.name, appLabel.icon,
                    null, null, entry.completedAt));
        }
        // Larger sortTime comes first; Collections.sort is stable, so equal times keep insertion
        // order with downloading rows ahead, and an entry with completedAt 0 sorts below every
        // positive time.
        Collections.sort(items, new DescendingTimeComparator());
        return items;
    }
    // Runs the action now, or retries it every 300 ms while the short-play SDK is not ready yet.
    public void scheduleOnce(Runnable action, int retriesLeft, CancelToken cancelCallback) {
        // Checked first, so a cancelled request neither runs its action nor queues another retry.
        if (cancelCallback.cancelled.get()) return;
        // Only a logged-in session waits for the SDK. With the budget of 10 the loaders pass, an
        // SDK that never becomes ready delays the action by 10 × 300 ms = 3 s, after which it runs
        // anyway.
        if (settingsRepo.isLoggedIn()) {
            boolean ready = ixdaTraSdkInitManager.isReady();
            if (!ready && retriesLeft > 0) {
                cancelCallback.postRetry(new RetryRunnable(this, action, retriesLeft, cancelCallback));
                return;
            }
        }
        action.run();
    }
    /**
     * The Mine drama page's lists: asks the short-drama plugin for the user's watch history (107) or
     * favourites (108) on the main thread, where the bridge answers, once the SDK is ready
     * (scheduleOnce); EpisodeItemMapper turns the records into rows with their resume points.
     */
    public void loadDramaRecords(int action, boolean useMaxEpisode, CancelToken token, ResultCallback<List<drama.HistoryItem>> callback) {
        // Posting first puts scheduleOnce, and so postRetry's use of CancelToken.scheduled, on the
        // main thread; the answer then passes EpisodeItemMapper, the onMainThread wrapper and the
        // page callback, and the token is checked at each of these steps.
        mainHandler.post(() -> scheduleOnce(() -> ixdaTraRepo.get().api.loadDramas(action, new Bundle(),
                new EpisodeItemMapper(this, token, onMainThread(token, callback), useMaxEpisode)), 10, token));
    }
    /**
     * The Mine novel page's lists: asks the novel plugin for the reading history (205, whose records
     * are also reported to the server) or the bookshelf (207), the same way as loadDramaRecords.
     */
    public void loadNovelRecords(int action, boolean syncRecords, CancelToken token, ResultCallback<List<minemodel.HistoryItem>> callback) {
        // syncRecords is passed straight to fetchRecords.
        mainHandler.post(() -> scheduleOnce(() -> novelRepo.get().repository.fetchRecords(action, new Bundle(),
                new NovelRecordMapper(this, token, onMainThread(token, callback)), syncRecords), 10, token));
    }
    /**
     * The plugin bridge answers on its own thread; the page's callbacks run on the main thread, and not
     * at all once the token is cancelled.
     */
    public <T> ResultCallback<T> onMainThread(CancelToken token, ResultCallback<T> callback) {
        // Cancellation is checked when the posted runnable runs, not when the answer arrives, so a
        // cancel that lands in between still stops delivery.
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                mainHandler.post(() -> { if (!token.cancelled.get()) callback.onSuccess(result); });
            }

            @Override
            public void onError(Throwable error) {
                mainHandler.post(() -> { if (!token.cancelled.get()) callback.onError(error); });
            }
        };
    }
    public List<AppInfo> getAppListSnapshot() {
        // The list is copied under the lock, so the caller gets its own copy; a null value gives
        // the immutable empty list.
        synchronized (this) {
            List<AppInfo> curList = appListLiveData.getValue();
            return curList == null ? Collections.<AppInfo>emptyList() : new ArrayList<>(curList);
        }
    }
    public ArrayList<DownloadTask> waitForInstalledApps() {
        DownloadTaskManager store = installStateRepo;
        // When the store isn't ready after ensureLoaded, this waits on its latch for at most 3000
        // ms and then carries on with whatever the snapshot holds; an interrupt ends the wait and
        // sets the thread's interrupt flag again.
        store.ensureLoaded();
        if (!store.ready) try { store.loadLatch.await(3000L, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        ArrayList<DownloadTask> installed = new ArrayList<>();
        for (DownloadTask task : installStateRepo.snapshot()) { if (task != null && task.state != DownloadTask.DownloadState.INSTALL_READY) installed.add(task); }
        return installed;
    }
    /**
     * The installed-app update check, run on the executor: the installed packages go to POST /apps/checkUpdate,
     * and ResultHandler (kind 0) sorts the apps with a newer version by name, publishes them and answers the
     * waiting callbacks (or hands them the error).
     */
    public void fetchAppUpdates() {
        List<InstalledApp> installed = packageStatusChecker.queryInstalledApps();
        storeRepo.appStoreService.checkUpdate(new CheckUpdateRequest(context, installed))
                .enqueue(new CheckUpdateCallback(storeRepo, new ResultHandler(0, this)));
    }
    public void publishApps(List<AppInfo> list) {
        synchronized (this) { loaded = true; loading = false; }
        appListLiveData.postValue(new ArrayList<>(list));
    }
    public void notifyListeners(List<AppInfo> list) {
        ArrayList<ResultCallback> pending;
        // Draining under the lock means a listener added after this point waits for the next
        // result instead of getting this one.
        synchronized (this) { loading = false; pending = new ArrayList<>(pendingListeners); pendingListeners.clear(); }
        int listenerCount = pending.size();
        for (int i = 0; i < listenerCount; i++) {
            ResultCallback cb = pending.get(i);
            // Each listener gets its own copy, so one that changes its list can't affect
            // another's.
            ArrayList<AppInfo> snapshot = new ArrayList<>(list);
            mainHandler.post(() -> cb.onSuccess(snapshot));
        }
    }
    public String resolveAppName(String name, String packageName) {
        // Only a null or empty name falls back; names aren't trimmed, so " " comes back unchanged.
        // For example (null, "com.x") gives the fallback string formatted with "com.x".
        String trimmed = name != null ? name : "";
        return trimmed.isEmpty() ? context.getString(R.string.mine_app_name_fallback, packageName != null ? packageName : "") : trimmed;
    }
    /**
     * One token per plugin request. As an inner class it uses this loader's mainHandler.
     */
    public final class CancelToken implements Cancellable { public final AtomicBoolean cancelled = new AtomicBoolean(false); public Runnable scheduled;
        /**
         * compareAndSet lets only the first cancel act, and that call removes the retry still
         * waiting on mainHandler.
         */
        @Override public void cancel() { if (cancelled.compareAndSet(false,true)) { Runnable pending=scheduled; if(pending!=null){mainHandler.removeCallbacks(pending);scheduled=null;} } }
        // Replaces any waiting retry with the given one, posted after 300 ms.
        public void postRetry(Runnable retry) {
            if (cancelled.get()) return;
            // At most one retry per token waits on the handler at a time.
            Runnable pending = scheduled; if (pending != null) { mainHandler.removeCallbacks(pending); scheduled = null; }
            scheduled = retry;
            mainHandler.postDelayed(retry, 300L);
        }
    }
}
