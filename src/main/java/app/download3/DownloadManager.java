/*
 * Coordinates app downloads from request to listener callbacks. enqueue checks the URL and the
 * cellular setting, then under the manager's lock either hands an existing active task back
 * through DeferredAction or marks the task queued in DownloadManager2 and submits VerifyApkTask to
 * a single-thread executor. startDownload gives the key a current task id in taskIds and passes
 * the request to Downloader with a TaskCallback; every callback and follow-up task compares its id
 * with taskIds through isStale, so only the latest download of a key changes state. Complete, fail
 * and cancel events move to the executor, and all listener work goes through postToMain.
 */
package app.download3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.AppEventListener;
import app.callback.AppInfoResolver;

import com.beldetix.zhuanqubao.ListenerRunnable;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import downloader.DownloadCallback;
import downloader.DownloadError;
import downloader.DownloadProgress;
import downloader.DownloadRequest;
import downloader.Downloader;

import app.kvstore.KeyValueCache;

import util.SizeFormatter;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs APK downloads through {@link Downloader}, keeps their state in {@link DownloadManager2}
 * and reports to a {@link DownloadListener} on the main thread.
 */
public final class DownloadManager {

    /**
     * Listener whose five required callbacks do nothing; onWaiting and onCanceled keep their empty
     * interface defaults.
     */
    public static final DownloadListener NO_OP_LISTENER = new DownloadListener() {
        @Override
        public final void onCompleted(File apk) {}

        @Override
        public final void onError(String message) {}

        @Override
        public final void onQueued(String requestId) {}

        @Override
        public final void onPaused() {}

        @Override
        public final void onProgress(int percent) {}
    };

    /**
     * Stored as the application context, so this long-lived manager does not hold on to an
     * activity.
     */
    public final Context context;
    public final Downloader downloader;
    public final DownloadRecordRepository preferences;
    public final DownloadTaskRepository cache;
    public final DownloadManager2 store;
    public final InstallTracker installer;
    public final KeyValueCache settings;
    public final AppEventListener packageInstaller;
    public final AppInfoResolver fileInstaller;
    /**
     * One worker thread, so verify, completion, failure, cancel and resume tasks run one at a time
     * in submission order.
     */
    public final ExecutorService executor;
    /**
     * Null when the main looper could not be obtained; postToMain then runs work inline on the
     * caller's thread.
     */
    public final Handler mainHandler;
    /**
     * Current task id per key; a callback or task holding a different id is stale and does
     * nothing.
     */
    public final ConcurrentHashMap<String, Integer> taskIds = new ConcurrentHashMap<>();
    /**
     * Task id that pause() was asked to stop, per key; onCanceled takes it out to decide whether
     * the cancel came from a pause.
     */
    public final ConcurrentHashMap<String, Integer> pausedTaskIds = new ConcurrentHashMap<>();
    /**
     * Read and removed by onCanceled, where a match only changes the report label; cancel,
     * startDownload, the terminal events and clearTaskId remove entries.
     */
    public final ConcurrentHashMap<String, Integer> queuedTaskIds = new ConcurrentHashMap<>();
    public final ConcurrentHashMap.KeySetView<String, Boolean> pendingKeys = ConcurrentHashMap.newKeySet();

    /** Download lifecycle events, delivered on the main thread. */
    public interface DownloadListener {

        /**
         * Default no-ops, so a listener must implement only the five remaining events.
         */
        default void onWaiting(String requestId) {}

        default void onCanceled() {}

        void onCompleted(File apk);

        void onError(String message);

        void onQueued(String requestId);

        void onPaused();

        void onProgress(int percent);
    }

    public DownloadManager(@ApplicationContext Context context, Downloader downloader, DownloadRecordRepository preferences, DownloadTaskRepository cache, DownloadManager2 downloadManager2, InstallTracker installer, KeyValueCache keyValueCache, AppEventListener packageInstaller, AppInfoResolver fileInstaller) {
        this.context = context.getApplicationContext();
        this.downloader = downloader;
        this.preferences = preferences;
        this.cache = cache;
        this.store = downloadManager2;
        this.installer = installer;
        this.settings = keyValueCache;
        this.packageInstaller = packageInstaller;
        this.fileInstaller = fileInstaller;
        this.executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = null;
        // A RuntimeException while looking up the main looper leaves mainHandler null instead of
        // failing construction.
        try {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mainHandler = new Handler(mainLooper);
            }
        } catch (RuntimeException ignored) {
        }
        this.mainHandler = mainHandler;
    }

    /**
     * Only the exact string "1" enables cellular downloads; a missing value or anything else
     * counts as not allowed.
     */
    public boolean isCellularDownloadAllowed() {
        return "1".equals(this.settings.getValue("settings", "cellular_download_allowed"));
    }

    /** True when the active network is cellular without Wi-Fi. */
    public boolean isOnCellularOnly() {
        // A missing manager, network or capabilities, or any exception, yields false, so
        // isCellularBlocked cannot block on an unknown network.
        try {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            Network active = cm.getActiveNetwork();
            if (active == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            if (caps == null) return false;
            boolean hasCellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            boolean hasWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            // A network with both transports counts as Wi-Fi: cellular plus Wi-Fi returns false.
            return hasCellular && !hasWifi;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCellularBlocked() {
        // When the setting allows cellular, the short-circuit skips the network query entirely.
        return !isCellularDownloadAllowed() && isOnCellularOnly();
    }

    /**
     * Enqueues a download for the given app.
     *
     * <p>{@code userInitiated} skips the cellular-data check.
     */
    public void enqueue(AppInfo appInfo, DownloadListener userListener, boolean userInitiated) {
        String taskKey = taskKey(appInfo);
        // A request without URL records no state; only the runnable built from the listener is
        // posted.
        if (TextUtils.isEmpty(appInfo.getUrl())) {
            postToMain(new androidx.fragment.app.f_2(this, 18, userListener));
            return;
        }
        // A blocked request is rejected before any state is written, and the listener path gets a
        // localized error text.
        if (!userInitiated && isCellularBlocked()) {
            String string = this.context.getString(R.string.store_download_error_cellular_blocked);
            postToMain(new androidx.fragment.app.f_2(userListener, 19, string));
            return;
        }
        // The request gets the store key and the same file name that onStarted passes to
        // packageInstaller.
        DownloadRequest.Builder builder = new DownloadRequest.Builder(appInfo.getUrl());
        builder.taskKey = taskKey;
        builder.fileName = apkFileName(appInfo);
        DownloadRequest request = builder.build(this.context);

        DownloadState existing;
        // Reading the stored task and marking it queued under one lock keeps two concurrent
        // enqueue calls for the same key from both passing the check.
        synchronized (this) {
            existing = store.getTask(taskKey);
            // an active task, or one paused for a non-recoverable reason, is handed back as is
            checkExisting:
            {
                // Example: a task PAUSED with NETWORK_LOST falls through and is queued again with
                // the new request, while one PAUSED with any other error, including none, is
                // handed back; statuses outside the listed ones are re-queued too.
                if (existing != null) {
                    DownloadState.TaskStatus status = existing.status;
                    if (status == DownloadState.TaskStatus.PAUSED) {
                        DownloadError error = existing.error;
                        if (error != DownloadError.SYSTEM_ABORT && error != DownloadError.NETWORK_LOST) {
                            Objects.toString(status);
                            break checkExisting;
                        }
                    } else if (status == DownloadState.TaskStatus.QUEUED || status == DownloadState.TaskStatus.WAITING
                            || status == DownloadState.TaskStatus.DOWNLOADING || status == DownloadState.TaskStatus.INSTALL_READY) {
                        Objects.toString(status);
                        break checkExisting;
                    }
                }
                appInfo.getPackageName();
                appInfo.getVersionCode();
                store.markQueued(appInfo, request);
                // Cleared so that only a handed-back state reaches the DeferredAction branch
                // below.
                existing = null;
            }
        }
        if (existing != null) {
            postToMain(new DeferredAction(this, existing, userListener, appInfo));
            return;
        }
        // Verification runs on the executor, after the queued state has been written.
        executor.execute(new VerifyApkTask(this, appInfo, taskKey, userListener, request));
    }

    /**
     * pause receives a downloader request id, but taskIds is keyed by store key, so resolveKey
     * maps it first; the current task id is noted so the onCanceled of this same download is
     * handled as a pause. With no current id, only the downloader is asked to pause.
     */
    public void pause(String requestId) {
        String resolvedKey = this.resolveKey(requestId);
        Integer taskId = taskIds.get(resolvedKey);
        if (taskId != null) {
            pausedTaskIds.put(resolvedKey, taskId);
        }
        downloader.pause(requestId);
    }

    /**
     * Clearing both marks first makes the following onCanceled a real cancel, reported as
     * canceled_fallback. If the downloader cannot cancel at once, a runnable built from this and
     * the key runs on the executor instead; true is returned in both cases.
     */
    public boolean cancel(String taskKey, boolean allowMobile) {
        String resolvedKey = this.resolveKey(taskKey);
        pausedTaskIds.remove(resolvedKey);
        queuedTaskIds.remove(resolvedKey);
        boolean canceledNow = this.downloader.cancelNow(taskKey);
        if (canceledNow) {
            return true;
        } else {
            androidx.room.c_2 cancelLater = new androidx.room.c_2(this, 20, taskKey);
            executor.execute(cancelLater);
            return true;
        }
    }

    /**
     * Exceptions from InstallTracker.trackInstall are caught and not passed to the caller.
     */
    public void install(AppInfo appInfo) {
        try {
            taskKey(appInfo);
            installer.trackInstall(appInfo);
        } catch (Exception e) {
            taskKey(appInfo);
        }
    }

    /**
     * key must be non-null. An empty key, an id missing from keysByTaskId or an empty mapped key
     * returns the input, so a store key passes through unchanged; ensureStarted runs before the
     * map is read. Example: with keysByTaskId {"r1"="k"}, "r1" resolves to "k" and "k" stays "k".
     */
    public String resolveKey(String key) {
        store.ensureStarted();
        String mappedKey = key.isEmpty() ? null : (String) store.keysByTaskId.get(key);
        return (mappedKey != null && !mappedKey.isEmpty()) ? mappedKey : key;
    }

    public void startDownload(final AppInfo appInfo, DownloadRequest request, final DownloadListener userListener) {
        final String key = taskKey(appInfo);
        CountIncrementer incrementer = new CountIncrementer();
        // The id CountIncrementer computes from the key's previous entry becomes the current one,
        // so callbacks of earlier downloads with another id turn stale; it is stored before
        // download() so the new callback's first events already match.
        final int taskId = taskIds.compute(key, incrementer);
        // Marks from the previous download of this key must not apply to the new one.
        pausedTaskIds.remove(key);
        queuedTaskIds.remove(key);
        DownloadCallback callback = new TaskCallback(appInfo, key, taskId, userListener);
        downloader.download(request, callback);
    }

    /** Callback for one download; events from a superseded download of the same key are ignored. */
    public final class TaskCallback implements DownloadCallback {

        /**
         * Gives the executor tasks that receive this callback as owner access to the manager.
         */
        public final DownloadManager manager = DownloadManager.this;
        private final AppInfo appInfo;
        private final String key;
        private final int taskId;
        private final DownloadListener userListener;
        private int lastPercent = -1;
        /**
         * Byte count and time of the last speed sample; a time of 0 means no sample yet, so the
         * first progress event shows no speed.
         */
        private long lastBytes = -1;
        private long lastTime = 0;

        TaskCallback(AppInfo appInfo, String key, int taskId, DownloadListener userListener) {
            this.appInfo = appInfo;
            this.key = key;
            this.taskId = taskId;
            this.userListener = userListener;
        }

        /**
         * Rewrites the stored state as WAITING for this request id, keeping creation time, file
         * path, extra, from and tag id from the previous state and taking the other fields from
         * the app info; a previous INSTALL_READY state, or none, restarts progress at 0.
         */
        @Override
        public void onWaiting(String requestId) {
            if (isStale(taskId, key, "onWaiting")) return;
            String stateKey = DownloadManager2.taskKey(appInfo);
            long currentTime = System.currentTimeMillis();
            DownloadState existing = (DownloadState) store.tasks.get(stateKey);
            int progress;
            if (existing == null || existing.status == DownloadState.TaskStatus.INSTALL_READY) {
                progress = 0;
            } else {
                progress = existing.progress;
            }
            long createdAt = existing != null ? existing.createdAt : currentTime;
            DownloadManager2.describe(existing);
            String url = appInfo.getUrl();
            String packageName = appInfo.getPackageName();
            String appName = appInfo.getAppName();
            String iconUrl = appInfo.getIconUrl();
            int versionCode = appInfo.getVersionCode();
            String dspCode = appInfo.getDspCode();
            String size = appInfo.getSize();
            String extra = null;
            String filePath = DownloadManager2.resolveFilePath(existing, null);
            if (existing != null) {
                extra = existing.extra;
            }
            String from = DownloadManager2.resolveFrom(existing, appInfo);
            String tagId = DownloadManager2.resolveTagId(existing, appInfo);
            int clampedProgress;
            // Example: a stored progress of 130 is written as 100, and -5 as 0.
            if (progress < 0) {
                clampedProgress = 0;
            } else {
                clampedProgress = progress > 100 ? 100 : progress;
            }
            store.putTask(stateKey,
                    new DownloadState(stateKey, DownloadState.TaskStatus.WAITING, clampedProgress, requestId, url, packageName, appName, iconUrl, versionCode, dspCode,
                            size, null, null, filePath, extra, createdAt, currentTime, null, from, tagId), true);
            // Maps the downloader's id to the store key, which resolveKey and the progress filter
            // read.
            if (requestId != null && !requestId.isEmpty()) {
                store.keysByTaskId.put(requestId, stateKey);
            }
            postToMain(new androidx.fragment.app.h_2(userListener, 13, requestId));
        }

        /**
         * Same rebuild as onWaiting, except that the queued event is stored with status
         * DOWNLOADING rather than QUEUED.
         */
        @Override
        public void onQueued(String requestId) {
            if (isStale(taskId, key, "onQueued")) return;
            String stateKey = DownloadManager2.taskKey(appInfo);
            long currentTime = System.currentTimeMillis();
            DownloadState existing = (DownloadState) store.tasks.get(stateKey);
            int progress;
            if (existing == null || existing.status == DownloadState.TaskStatus.INSTALL_READY) {
                progress = 0;
            } else {
                progress = existing.progress;
            }
            long createdAt = existing != null ? existing.createdAt : currentTime;
            DownloadManager2.describe(existing);
            String url = appInfo.getUrl();
            String packageName = appInfo.getPackageName();
            String appName = appInfo.getAppName();
            String iconUrl = appInfo.getIconUrl();
            int versionCode = appInfo.getVersionCode();
            String dspCode = appInfo.getDspCode();
            String size = appInfo.getSize();
            String extra = null;
            String filePath = DownloadManager2.resolveFilePath(existing, null);
            if (existing != null) {
                extra = existing.extra;
            }
            String from = DownloadManager2.resolveFrom(existing, appInfo);
            String tagId = DownloadManager2.resolveTagId(existing, appInfo);
            int clampedProgress;
            if (progress < 0) {
                clampedProgress = 0;
            } else {
                clampedProgress = progress > 100 ? 100 : progress;
            }
            store.putTask(stateKey,
                    new DownloadState(stateKey, DownloadState.TaskStatus.DOWNLOADING, clampedProgress, requestId, url, packageName, appName, iconUrl, versionCode,
                            dspCode, size, null, null, filePath, extra, createdAt, currentTime, null, from, tagId), true);
            if (requestId != null && !requestId.isEmpty()) {
                store.keysByTaskId.put(requestId, stateKey);
            }
            postToMain(new ListenerRunnable(userListener, 6, requestId));
        }

        /**
         * Only a fresh start, with no stored state or progress of 0 or less, calls
         * packageInstaller.onUninstall with the app and its APK file name; stale events and
         * resumed downloads do nothing.
         */
        @Override
        public void onStarted(String requestId) {
            if (!isStale(taskId, key, "onStarted")) {
                DownloadState snapshot = store.getTask(DownloadManager2.taskKey(appInfo));
                if (snapshot == null || snapshot.progress <= 0) {
                    packageInstaller.onUninstall(appInfo, apkFileName(appInfo));
                    return;
                }
            }
        }

        @Override
        public void onProgress(String requestId, DownloadProgress progress) {
            long downloaded = progress.downloaded;
            if (isStale(taskId, key, "onProgress")) return;
            long totalBytes = progress.total;
            // An unknown total of 0 or less gives 0 percent. Example: 512 of 2048 bytes gives
            // round(25.0) = 25.
            int percent = Math.round(totalBytes <= 0 ? 0.0f : (downloaded * 1.0f / totalBytes) * 100.0f);
            long currentTime = System.currentTimeMillis();
            String speedText = null;
            // Bytes that went down since the last sample, as after a restart, only reset the
            // sample. Example: 300000 more bytes in 1500 ms give 300000 * 1000 / 1500 = 200000
            // bytes per second for SizeFormatter; Math.max keeps the rate at least 1.
            if (lastTime > 0 && downloaded >= lastBytes) {
                long timeDelta = currentTime - lastTime;
                long bytesDelta = downloaded - lastBytes;
                lastBytes = downloaded;
                lastTime = currentTime;
                if (timeDelta > 0 && bytesDelta > 0) {
                    String formattedSpeed = SizeFormatter.format(Math.max(1L, bytesDelta * 1000L / timeDelta));
                    speedText = context.getString(R.string.store_download_speed_format, formattedSpeed);
                }
            } else {
                lastBytes = downloaded;
                lastTime = currentTime;
            }
            // Starting value 100 caps a percent above 100; 0 to 100 pass through and negatives
            // become 0 below.
            int clampedPercent = 100;
            if (lastPercent < 0 || percent == 100 || percent - lastPercent >= 10) {
                lastPercent = percent;
            }
            String stateKey = DownloadManager2.taskKey(appInfo);
            long updatedAt = System.currentTimeMillis();
            DownloadState existing = (DownloadState) store.tasks.get(stateKey);
            if (existing != null) {
                String existingRequestId = existing.requestId;
                DownloadState.TaskStatus status = existing.status;
                DownloadState.TaskStatus waiting = DownloadState.TaskStatus.WAITING;
                DownloadState.TaskStatus downloading = DownloadState.TaskStatus.DOWNLOADING;
                // only an active task that still belongs to this request takes the progress
                if (requestId != null && !requestId.isEmpty()
                        ? stateKey.equals(store.keysByTaskId.get(requestId)) && DownloadManager2.matchesRequest(requestId, existing) && (status == downloading || status == waiting)
                        : existingRequestId != null && (status == downloading || status == waiting)) {
                    // Without a request id from the downloader, the stored one is kept.
                    String currentRequestId = requestId != null && !requestId.isEmpty() ? requestId : existingRequestId;
                    long createdAt = existing.createdAt;
                    DownloadManager2.describe(existing);
                    String url = appInfo.getUrl();
                    String packageName = appInfo.getPackageName();
                    String appName = appInfo.getAppName();
                    String iconUrl = appInfo.getIconUrl();
                    int versionCode = appInfo.getVersionCode();
                    String dspCode = appInfo.getDspCode();
                    String size = appInfo.getSize();
                    String filePath = existing.filePath;
                    String extra = existing.extra;
                    String from = DownloadManager2.resolveFrom(existing, appInfo);
                    String tagId = DownloadManager2.resolveTagId(existing, appInfo);
                    if (percent < 0) {
                        clampedPercent = 0;
                    } else if (percent <= 100) {
                        clampedPercent = percent;
                    }
                    // An accepted event stores DOWNLOADING even if the task was WAITING, with the
                    // new speed text.
                    store.putTask(stateKey, new DownloadState(stateKey, downloading, clampedPercent, currentRequestId, url, packageName, appName, iconUrl, versionCode, dspCode,
                            size, speedText, null, filePath, extra, createdAt, updatedAt, null, from, tagId), true);
                } else {
                    DownloadManager2.describe(existing);
                }
            } else {
                DownloadManager2.describe(existing);
            }
            // The listener gets the unclamped percent whether or not the store accepted the event.
            postToMain(() -> {
                userListener.onProgress(percent);
            });
        }

        @Override
        public void onCompleted(File file, String requestId) {
            // Marks are removed only if they still hold this task id; taskIds is left as it is,
            // and the result is handled on the executor by DownloadCompletionTask.
            if (isStale(taskId, key, "onCompleted")) return;
            file.getAbsolutePath();
            pausedTaskIds.remove(key, taskId);
            queuedTaskIds.remove(key, taskId);
            executor.execute(new DownloadCompletionTask(this, appInfo, key, taskId, requestId, file, userListener));
        }

        @Override
        public void onFailed(String requestId, Throwable throwable, DownloadError downloadError) {
            // Same id-checked mark removal as onCompleted before FailedTask takes over on the
            // executor.
            if (isStale(taskId, key, "onFailed")) return;
            downloadError.toString();
            throwable.getMessage();
            pausedTaskIds.remove(key, taskId);
            queuedTaskIds.remove(key, taskId);
            executor.execute(new FailedTask(this, appInfo, key, taskId, requestId, throwable, downloadError, userListener));
        }

        @Override
        public void onCanceled(String requestId) {
            // Here the marks are removed whatever id they hold and then compared, so a mark from
            // another download of the key is dropped without making this cancel a pause.
            if (isStale(taskId, key, "onCanceled")) return;
            Integer pausedTaskId = pausedTaskIds.remove(key);
            boolean wasPaused = pausedTaskId != null && pausedTaskId.intValue() == taskId;
            Integer queuedTaskId = queuedTaskIds.remove(key);
            boolean wasQueued = queuedTaskId != null && queuedTaskId.intValue() == taskId;
            executor.execute(new CanceledTask(this, appInfo, key, taskId, requestId, wasPaused, wasQueued, userListener));
        }
    }

    /**
     * Also true after clearTaskId removed the key, so late events of a finished download are
     * ignored.
     */
    public boolean isStale(int taskId, String key, String event) {
        Integer currentTaskId = taskIds.get(key);
        if (currentTaskId == null || currentTaskId.intValue() != taskId) {
            return true;
        }
        return false;
    }

    /**
     * Off the main thread the runnable is posted to the main looper; on the main thread, or
     * without a handler, it runs synchronously before this method returns.
     */
    public void postToMain(Runnable runnable) {
        Handler handler = this.mainHandler;
        if (handler != null && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The two-argument remove deletes an entry only while it still equals taskId. Example: with
     * taskIds {k=3}, clearTaskId(2, "k") leaves the newer download's id in place.
     */
    public void clearTaskId(int taskId, String key2) {
        taskIds.remove(key2, taskId);
        this.pausedTaskIds.remove(key2, taskId);
        queuedTaskIds.remove(key2, taskId);
    }

    public void report(String category, String action, String label) {
        store.waitForInit();
    }

    /**
     * If the store's key builder throws, falls back to package:versionCode:dspCode with null parts
     * as empty text. Example: package a.b, version 7, no dsp code gives "a.b:7:".
     */
    public String taskKey(AppInfo appInfo) {
        try {
            return DownloadManager2.taskKey(appInfo);
        } catch (Exception e) {
            String packageName = appInfo.getPackageName();
            if (packageName == null) {
                packageName = "";
            }
            String dspCode = appInfo.getDspCode();
            if (dspCode == null) {
                dspCode = "";
            }
            return packageName + ":" + appInfo.getVersionCode() + ":" + dspCode;
        }
    }

    /**
     * A null package name becomes "app", and the dsp code is added only when non-empty. Example:
     * a.b, 7, x gives a.b_7_x.apk; a.b, 7 without dsp code gives a.b_7.apk.
     */
    public static String apkFileName(AppInfo appInfo) {
        String packageName = appInfo.getPackageName() != null ? appInfo.getPackageName() : "app";
        int versionCode = appInfo.getVersionCode();
        String dspCode = appInfo.getDspCode() != null ? appInfo.getDspCode() : "";
        if (!dspCode.isEmpty()) {
            return packageName + "_" + versionCode + "_" + dspCode + ".apk";
        }
        return packageName + "_" + versionCode + ".apk";
    }
}
