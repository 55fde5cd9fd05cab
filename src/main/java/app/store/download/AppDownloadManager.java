/*
 * Wraps a download controller so each app download gets a task ID, a stored task record and
 * callbacks posted to the main thread. Every startDownload bumps the per-key ID in taskCounts, and
 * each listener callback first checks isStale, so callbacks from a superseded run are dropped.
 * pause and cancel record the current ID in pausedTasks or canceledTasks before stopping the
 * controller, and onCanceled reads those marks to tell a pause from a cancel. Completion, failure
 * and cancel handling move to CompletionTask, FailTask and CancelTask on the single-thread
 * executor. download checks the URL, the cellular gate and any existing record, then either
 * replays that record, reuses a verified cached APK, or starts a new run.
 */
package app.store.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.install.check.ApkInstallHandler;
import app.keyvalue.KeyValueStorage;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.task.DispatchRunnable;
import download.ApkFileInfo;
import download.FileChecksum;
import download.DownloadController;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadProgress;

import android.text.format.Formatter;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用下载器
 * <p>
 * 封装 DownloadController 的下载接口，维护任务状态，并将下载回调分发到主线程。
 */
public final class AppDownloadManager {

    /**
     * Application context, taken from the injected context so the manager does not hold an
     * activity.
     */
    public final Context appContext;
    public final DownloadController downloader;
    public final ApkIndex repository;
    public final DownloadTaskRepository scheduler;
    public final DownloadTaskManager taskStore;
    public final InstallTracker installer;
    public final KeyValueStorage settings;
    public final app.install.check.DownloadListener installLauncher;
    public final ApkInstallHandler installNotifier;
    /**
     * Single thread, so cache checks, store removals and the result tasks run one at a time in
     * submit order.
     */
    public final ExecutorService executor;
    /** 主线程 handler，用于将 UI 回调分发到主线程 */
    public final Handler mainHandler;

    /**
     * 每个任务 key 最新任务的 ID（递增）。
     * 用于过滤旧任务的回调。
     */
    public final ConcurrentHashMap taskCounts = new ConcurrentHashMap<>();

    /** 已请求暂停的任务 ID。onCanceled 时查此集合判断是否为"暂停" */
    public final ConcurrentHashMap pausedTasks = new ConcurrentHashMap<>();

    /** 已请求取消的任务 ID。onCanceled 时查此集合判断是否为"取消" */
    public final ConcurrentHashMap canceledTasks = new ConcurrentHashMap<>();

    /**
     * Keys whose next start is turned into a cancelled error; startIfNotPaused consumes an entry
     * with remove, so each entry blocks one start.
     */
    public final ConcurrentHashMap.KeySetView ignoredKeys = ConcurrentHashMap.newKeySet();

    /**
     * Keys whose fresh start does not call installLauncher.onOpenApp in onStarted; CancelTask and
     * FailTask drop the key when the record is removed.
     */
    public final ConcurrentHashMap.KeySetView cellularBlockedKeys = ConcurrentHashMap.newKeySet();

    public AppDownloadManager(
            @ApplicationContext Context context,
            DownloadController downloader,
            ApkIndex repository,
            DownloadTaskRepository scheduler,
            DownloadTaskManager taskStore,
            InstallTracker installer,
            KeyValueStorage storeRepository,
            app.install.check.DownloadListener installLauncher,
            ApkInstallHandler installNotifier) {
        this.appContext = context.getApplicationContext();
        this.downloader = downloader;
        this.repository = repository;
        this.scheduler = scheduler;
        this.taskStore = taskStore;
        this.installer = installer;
        this.settings = storeRepository;
        this.installLauncher = installLauncher;
        this.installNotifier = installNotifier;
        this.executor = Executors.newSingleThreadExecutor();
        // 创建主线程 handler；失败时为 null，回调直接执行
        Handler h = null;
        // A failure here leaves mainHandler null, and postToMain then runs every action on the
        // calling thread.
        try {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) h = new Handler(mainLooper);
        } catch (RuntimeException ignored) {}
        this.mainHandler = h;
    }

    /**
     * 构建任务 key — 委托给 DownloadTaskManager；失败时退回 ":" 分隔格式。
     */
    public final String taskKey(AppInfo appInfo) {
        try {
            // The fallback keeps the same package:version:dsp order with nulls as empty text, so a
            // null dsp gives "com.example:12:".
            return DownloadTaskManager.buildKey(appInfo);
        } catch (Exception e) {

            return (appInfo.getPackageName() != null ? appInfo.getPackageName() : "") + ":"
                    + appInfo.getVersionCode() + ":"
                    + (appInfo.getDspCode() != null ? appInfo.getDspCode() : "");
        }
    }

    /**
     * Marks the current run as user-cancelled before stopping the controller, so the onCanceled
     * that follows goes down the cancel path and not the pause path.
     */
    public final void cancel(String packageName) {
        String key = resolveKey(packageName);
        // A pending pause mark is dropped so a pause requested just before this cancel cannot turn
        // the cancel into a pause.
        pausedTasks.remove(key);
        // 记录当前任务 ID，供取消回调识别
        Integer currentId = (Integer) taskCounts.get(key);
        if (currentId != null) {
            canceledTasks.put(key, currentId);
        }
        // 同步删除 store 记录
        taskStore.removeByPackageId(packageName);
        executor.execute(() -> reportEvent("cancel_requested", key, packageName));
        downloader.cancel(packageName);
    }

    /**
     * This records the ID in pausedTasks and then calls downloader.stop. The resulting onCanceled
     * keeps the task as PAUSED. With no current ID nothing is recorded, and isStale drops that
     * key's callbacks anyway.
     */
    public final void pause(String packageName) {
        String key = resolveKey(packageName);
        Integer id = (Integer) taskCounts.get(key);
        if (id != null) {
            pausedTasks.put(key, id);
        }
        downloader.stop(packageName);
    }

    /**
     * The two-argument removes only act when the key still maps to this taskId, so cleanup from an
     * older run leaves a newer run's ID and marks alone.
     */
    public final void removeTask(int taskId, String key) {
        taskCounts.remove(key, Integer.valueOf(taskId));
        pausedTasks.remove(key, Integer.valueOf(taskId));
        canceledTasks.remove(key, Integer.valueOf(taskId));
    }

    /** 注册下载监听并提交下载请求；每次调用生成新的任务 ID，旧任务的回调将被忽略 */
    public final void startDownload(AppInfo appInfo, ApkFileInfo request, DownloadCallback callback) {
        String key = taskKey(appInfo);
        // Atomic increment per key: the first start gives 1, a restart gives 2, and from then on
        // run 1's callbacks fail isStale.
        int taskId = (Integer) taskCounts.compute(key, (k, v) -> v == null ? 1 : ((Integer) v) + 1);
        // A fresh run starts without inherited pause or cancel marks.
        pausedTasks.remove(key);
        canceledTasks.remove(key);
        DownloadListener listener = new DownloadListener() {
            /** 上次记录的进度百分比 */
            public int lastReportedProgress = -1;
            /** 上次测速时的已下载字节数 */
            public long lastBytes = -1L;
            /** 上次测速的时间戳 */
            public long lastTime = 0L;

            @Override
            public final void onWaiting(String tag) {
                if (isStale(taskId, key, "onWaiting")) {
                    return;
                }
                // The store key is rebuilt from appInfo here, while staleness uses the key taken
                // from taskKey.
                String currentKey = DownloadTaskManager.buildKey(appInfo);
                long now = System.currentTimeMillis();
                DownloadTask current = (DownloadTask) taskStore.tasksByKey.get(currentKey);
                int progress;
                // An INSTALL_READY record belongs to a finished file, so a new wait starts from 0
                // and not from its old progress.
                if (current == null || current.state == DownloadTask.DownloadState.INSTALL_READY) {
                    progress = 0;
                } else {
                    progress = current.progress;
                }
                // The original start time is kept across state changes; only a new record takes
                // now.
                long createdAt = current != null ? current.startTime : now;
                DownloadTaskManager.describeTask(current);
                String fileName = null;
                String filePath = DownloadTaskManager.resolveApkPath(current, null);
                if (current != null) {
                    fileName = current.apkMd5;
                }
                String source = DownloadTaskManager.resolveFrom(current, appInfo);
                String extras = DownloadTaskManager.resolveTagId(current, appInfo);
                int clamped;
                if (progress < 0) {
                    clamped = 0;
                } else {
                    clamped = progress > 100 ? 100 : progress;
                }
                // The record is rewritten as WAITING with the clamped progress, so a record
                // holding 130 is stored as 100 and one holding -5 as 0.
                taskStore.putTask(currentKey,
                        new DownloadTask(currentKey, DownloadTask.DownloadState.WAITING, clamped, tag,
                                appInfo.getUrl(), appInfo.getPackageName(), appInfo.getAppName(),
                                appInfo.getIconUrl(), appInfo.getVersionCode(), appInfo.getDspCode(),
                                appInfo.getSize(), null, null, filePath, fileName, createdAt, now, null,
                                source, extras), true);
                // Maps the controller's tag to the store key so resolveKey and the tag checks in
                // onProgress can find this record.
                if (tag != null && !tag.isEmpty()) {
                    taskStore.keyByPackage.put(tag, currentKey);
                }
                postToMain(() -> callback.onWaiting(tag));
            }

            @Override
            public final void onQueued(String tag) {
                if (isStale(taskId, key, "onQueued")) {
                    return;
                }
                String currentKey = DownloadTaskManager.buildKey(appInfo);
                long now = System.currentTimeMillis();
                DownloadTask current = (DownloadTask) taskStore.tasksByKey.get(currentKey);
                int progress;
                if (current == null || current.state == DownloadTask.DownloadState.INSTALL_READY) {
                    progress = 0;
                } else {
                    progress = current.progress;
                }
                long createdAt = current != null ? current.startTime : now;
                DownloadTaskManager.describeTask(current);
                String fileName = null;
                String filePath = DownloadTaskManager.resolveApkPath(current, null);
                if (current != null) {
                    fileName = current.apkMd5;
                }
                String source = DownloadTaskManager.resolveFrom(current, appInfo);
                String extras = DownloadTaskManager.resolveTagId(current, appInfo);
                int clamped;
                if (progress < 0) {
                    clamped = 0;
                } else {
                    clamped = progress > 100 ? 100 : progress;
                }
                taskStore.putTask(currentKey,
                        new DownloadTask(currentKey, DownloadTask.DownloadState.DOWNLOADING, clamped, tag,
                                appInfo.getUrl(), appInfo.getPackageName(), appInfo.getAppName(),
                                appInfo.getIconUrl(), appInfo.getVersionCode(), appInfo.getDspCode(),
                                appInfo.getSize(), null, null, filePath, fileName, createdAt, now, null,
                                source, extras), true);
                if (tag != null && !tag.isEmpty()) {
                    taskStore.keyByPackage.put(tag, currentKey);
                }
                postToMain(new CallbackTask(callback, tag, 1));
            }

            @Override
            public final void onProgress(String tag, DownloadProgress progressInfo) {
                long downloaded = progressInfo.downloadedBytes;
                if (isStale(taskId, key, "onProgress")) {
                    return;
                }
                long total = progressInfo.totalBytes;
                // Percent of total bytes, rounded: 512 of 2048 bytes gives 25; a total of 0 or
                // less gives 0 instead of dividing by zero.
                int round = Math.round(total <= 0L ? 0.0F : downloaded * 1.0F / total * 100.0F);
                long now = System.currentTimeMillis();
                long previousTime = lastTime;
                String speedText = null;
                // 根据两次回调之间的字节增量计算下载速度
                if (previousTime > 0L) {
                    long previousBytes = lastBytes;
                    // A drop in downloaded bytes, as after a restart, resets the baseline and
                    // gives no speed for this callback.
                    if (downloaded >= previousBytes) {
                        long elapsed = now - previousTime;
                        long delta = downloaded - previousBytes;
                        lastBytes = downloaded;
                        lastTime = now;
                        if (elapsed > 0L && delta > 0L) {
                            // Bytes per second over the gap: 1,048,576 bytes in 500 ms gives
                            // 2,097,152, at least 1.
                            long bytesPerSecond = Math.max(1L, delta * 1000L / elapsed);
                            speedText = appContext.getString(R.string.store_download_speed_format,
                                    Formatter.formatShortFileSize(appContext, bytesPerSecond));
                        }
                    } else {
                        lastBytes = downloaded;
                        lastTime = now;
                    }
                } else {
                    lastBytes = downloaded;
                    lastTime = now;
                }
                int previousProgress = lastReportedProgress;
                // The mark moves on the first report, at 100, or after a rise of 10 points or
                // more; onProgress below is posted on every callback.
                if (previousProgress < 0 || round == 100 || round - previousProgress >= 10) {
                    lastReportedProgress = round;
                }
                String currentKey = DownloadTaskManager.buildKey(appInfo);
                long updatedAt = System.currentTimeMillis();
                DownloadTask current = (DownloadTask) taskStore.tasksByKey.get(currentKey);
                if (current != null) {
                    String currentTag = current.taskId;
                    DownloadTask.DownloadState state = current.state;
                    DownloadTask.DownloadState waiting = DownloadTask.DownloadState.WAITING;
                    DownloadTask.DownloadState downloading = DownloadTask.DownloadState.DOWNLOADING;
                    // With a tag, the record is updated only when the tag maps to this key, names
                    // the same task and the record is still downloading or waiting; with no tag,
                    // the record needs its own tag and one of those states. A paused or finished
                    // record is therefore not set back to DOWNLOADING by a late progress.
                    if (tag != null && !tag.isEmpty()
                            ? currentKey.equals(taskStore.keyByPackage.get(tag))
                            && DownloadTaskManager.isSameTask(tag, current)
                            && (state == downloading || state == waiting)
                            : currentTag != null && (state == downloading || state == waiting)) {
                        String newTag = tag != null && !tag.isEmpty() ? tag : currentTag;
                        long createdAt = current.startTime;
                        DownloadTaskManager.describeTask(current);
                        String filePath = current.apkPath;
                        String fileName = current.apkMd5;
                        String source = DownloadTaskManager.resolveFrom(current, appInfo);
                        String extras = DownloadTaskManager.resolveTagId(current, appInfo);
                        // round starts at 100, so a value over 100 is stored as 100, and a
                        // negative one as 0.
                        int clamped = 100;
                        if (round < 0) {
                            clamped = 0;
                        } else if (round <= 100) {
                            clamped = round;
                        }
                        taskStore.putTask(currentKey,
                                new DownloadTask(currentKey, downloading, clamped, newTag, appInfo.getUrl(),
                                        appInfo.getPackageName(), appInfo.getAppName(), appInfo.getIconUrl(),
                                        appInfo.getVersionCode(), appInfo.getDspCode(), appInfo.getSize(),
                                        speedText, null, filePath, fileName, createdAt, updatedAt, null,
                                        source, extras), true);
                    } else {
                        DownloadTaskManager.describeTask(current);
                    }
                } else {
                    DownloadTaskManager.describeTask(current);
                }
                postToMain(() -> callback.onProgress(round));
            }

            @Override
            public final void onCompleted(File file, String tag) {
                if (isStale(taskId, key, "onCompleted")) {
                    return;
                }
                file.getAbsolutePath();
                // Only this run's marks are cleared, so a mark set for a newer run survives.
                pausedTasks.remove(key, Integer.valueOf(taskId));
                canceledTasks.remove(key, Integer.valueOf(taskId));
                // File checks and install work run off the controller's callback thread, in order
                // with the other result tasks.
                executor.execute(new CompletionTask(AppDownloadManager.this, appInfo, key, taskId, tag, file, callback));
            }

            @Override
            public final void onFailed(String tag, Throwable error, DownloadError reason) {
                if (isStale(taskId, key, "onFailed")) {
                    return;
                }
                reason.toString();
                error.getMessage();
                pausedTasks.remove(key, Integer.valueOf(taskId));
                canceledTasks.remove(key, Integer.valueOf(taskId));
                // FailTask decides on the executor between a recoverable pause and a removal.
                executor.execute(new FailTask(AppDownloadManager.this, appInfo, key, taskId, tag, error, reason,
                        callback));
            }

            @Override
            public final void onStarted(String tag) {
                if (!isStale(taskId, key, "onStarted")) {
                    DownloadTask current = taskStore.getTask(DownloadTaskManager.buildKey(appInfo));
                    // 尚无进度视为首次开始
                    boolean freshStart = !(current != null && current.progress > 0);
                    if (freshStart && cellularBlockedKeys.contains(key)) {
                        return;
                    }
                    if (freshStart) {
                        installLauncher.onOpenApp(appInfo, apkFileName(appInfo));
                    }
                }
            }

            @Override
            public final void onCanceled(String tag) {
                if (isStale(taskId, key, "onCanceled")) {
                    return;
                }
                // Both marks are removed whatever they hold, so a mark left from an older run
                // cannot affect a later onCanceled; it counts only when its ID equals this run's.
                Integer pausedId = (Integer) pausedTasks.remove(key);
                boolean pauseRequested = pausedId != null && pausedId.intValue() == taskId;
                Integer canceledId = (Integer) canceledTasks.remove(key);
                boolean cancelRequested = canceledId != null && canceledId.intValue() == taskId;
                // Both go to CancelTask, which checks pauseRequested first.
                executor.execute(new CancelTask(AppDownloadManager.this, appInfo, key, taskId, tag, pauseRequested,
                        cancelRequested, callback));
            }
        };
        // The listener's callbacks are tied to taskId and key, which were captured when the
        // listener was built.
        downloader.enqueue(request, listener);
    }

    /** 在主线程执行回调（UI 更新必须在主线程） */
    public final void postToMain(Runnable action) {
        // Posting from a background thread keeps the order of posted actions; on the main thread
        // the action runs at once.
        if (mainHandler != null && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(action);
        } else {
            // 无 handler 或已在主线程：直接执行
            action.run();
        }
    }

    public final boolean isCellularAllowed() {
        // Allowed only when the stored value is exactly "1"; a missing value counts as not
        // allowed.
        return "1".equals(settings.get("settings", "cellular_download_allowed"));
    }

    /**
     * True only for an active network with cellular and without Wi-Fi transport; any missing
     * service, network, capabilities or exception gives false, which leaves downloads unblocked.
     */
    public final boolean isOnCellularOnly() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            Network network = cm.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return false;
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blocked only when the setting is off and the device is on cellular alone.
     */
    public final boolean isCellularBlocked() {
        return !isCellularAllowed() && isOnCellularOnly();
    }

    /**
     * allowCellular lets one call skip the cellular gate without changing the stored setting.
     */
    public final void download(AppInfo appInfo, DownloadCallback callback, boolean allowCellular) {
        String key = taskKey(appInfo);

        // 防护：下载 URL 为空时反馈具体原因
        if (TextUtils.isEmpty(appInfo.getUrl())) {
            // An empty or null URL ends the call before any request or record is created.
            postToMain(new ErrorCallbackTask(this, callback, 1));
            return;
        }

        // 防护：仅移动数据 + 开关关闭 → 禁止下载
        if (!allowCellular && !isCellularAllowed() && isOnCellularOnly()) {
            String errMsg = appContext.getString(R.string.store_download_error_cellular_blocked);
            postToMain(new CallbackTask(callback, errMsg, 0));
            return;
        }

        ApkFileInfo.DownloadRequestBuilder builder = new ApkFileInfo.DownloadRequestBuilder(appInfo.getUrl());
        // The task key becomes the request's key hash, so the controller's entry lines up with the
        // store key.
        builder.keyHash = key;
        builder.fileName = apkFileName(appInfo);
        ApkFileInfo request = builder.build(appContext);

        // 检查已有任务状态：
        // QUEUED/WAITING/DOWNLOADING/INSTALL_READY → 沿用已有任务
        // PAUSED 且不可恢复 → 沿用已有任务
        // PAUSED 且可恢复（SYSTEM_ABORT / NETWORK_LOST）或其他状态 → 标记 QUEUED 后重新入队
        DownloadTask existing;
        // The check and markQueued run under one lock, so two download calls for the same key
        // cannot both see no active task and both enqueue.
        synchronized (this) {
            existing = taskStore.getTask(key);
            // A paused record with SYSTEM_ABORT or NETWORK_LOST is requeued; a paused one with any
            // other error, including null, is kept and only replayed. Any state other than queued,
            // waiting, downloading or install-ready is requeued too.
            if (existing == null
                    || (existing.state == DownloadTask.DownloadState.PAUSED
                    ? existing.error == DownloadError.SYSTEM_ABORT
                    || existing.error == DownloadError.NETWORK_LOST
                    : existing.state != DownloadTask.DownloadState.QUEUED
                    && existing.state != DownloadTask.DownloadState.WAITING
                    && existing.state != DownloadTask.DownloadState.DOWNLOADING
                    && existing.state != DownloadTask.DownloadState.INSTALL_READY)) {
                // 标记 QUEUED 后入队
                taskStore.markQueued(appInfo, request);
                // null here means a new run, used by the check below.
                existing = null;
            }
        }

        if (existing != null) {
            final DownloadTask found = existing;
            // The existing record is replayed to the new callback on the main thread.
            postToMain(() -> replayExisting(found, callback, appInfo));
            return;
        }

        // 在后台线程完成入队
        executor.execute(() -> startFromCacheOrDownload(appInfo, callback, request));
    }

    /**
     * With notify false the cellular gate applies and false is returned while blocked; with notify
     * true the gate is skipped.
     */
    public final boolean resume(String packageName, boolean notify) {
        if (!notify && isCellularBlocked()) {
            return false;
        }
        String key = resolveKey(packageName);
        // Clearing marks keeps an old pause or cancel mark from relabelling the next onCanceled.
        pausedTasks.remove(key);
        canceledTasks.remove(key);
        if (downloader.resume(packageName)) {
            return true;
        }
        // When the controller has nothing to resume, the work goes to the executor and true is
        // still returned.
        executor.execute(new DispatchRunnable(this, 21, packageName));
        return true;
    }

    public final void reportEvent(String type, String taskKey, String tag) {
        // The only step is taskStore.awaitLoad(), which holds the calling thread until it returns.
        taskStore.awaitLoad();
    }

    /** 当前任务 taskId 是否已过期（存在更新的任务）— 直接过滤回调 */
    public final boolean isStale(int taskId, String key, String label) {
        Integer current = (Integer) taskCounts.get(key);
        // A null entry, left after removeTask, makes every callback for that key stale; the
        // Integer is unboxed, so values are compared and not references.
        return current == null || current != taskId;
    }

    /**
     * Name is package_version.apk, plus _dsp when dsp is set: "com.example", 12 and "a1" give
     * "com.example_12_a1.apk"; a null package becomes "app".
     */
    public static String apkFileName(AppInfo appInfo) {
        String pkg = appInfo.getPackageName() != null ? appInfo.getPackageName() : "app";
        int ver = appInfo.getVersionCode();
        String dsp = appInfo.getDspCode() != null ? appInfo.getDspCode() : "";
        return dsp.isEmpty()
                ? pkg + "_" + ver + ".apk"
                : pkg + "_" + ver + "_" + dsp + ".apk";
    }

    /** 将入参 state（可能为包名）解析为内部 key。优先走索引，找不到则原样返回。 */
    public final String resolveKey(String state) {
        // state must not be null; an empty string is returned as given without a lookup.
        taskStore.ensureLoaded();
        String key = state.isEmpty() ? null : (String) taskStore.keyByPackage.get(state);
        // An empty mapped key counts as no mapping, so the input is returned.
        return (key != null && !key.isEmpty()) ? key : state;
    }

    /**
     * A failure from installer.trackInstall is caught and does not reach the caller.
     */
    public final void install(AppInfo appInfo) {
        try {
            taskKey(appInfo);
            installer.trackInstall(appInfo);
        } catch (Exception e) {
            taskKey(appInfo);
        }
    }

    /**
     * Resumes, on the executor, the downloads that stopped without the user asking: tasks paused
     * with SYSTEM_ABORT or NETWORK_LOST, and tasks restored after a restart whose stored record was
     * still queued, waiting or downloading when the process ended. Nothing runs without an active
     * network with internet; resume keeps the cellular gate.
     */
    public final void maybeFallbackSystemAbortedDownloadsAsync() {
        executor.execute(this::fallbackSystemAbortedDownloads);
    }

    /**
     * Returns quietly, resuming nothing, when there is no connectivity service, no active network
     * or no internet capability, or when the check throws.
     */
    private void fallbackSystemAbortedDownloads() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return;
            Network network = cm.getActiveNetwork();
            if (network == null) return;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return;
        } catch (Exception e) {
            return;
        }
        // The restore runs on the store's executor; the marker queued behind it waits for it.
        taskStore.ensureLoaded();
        taskStore.awaitLoad();
        // Only paused records with both a package name and a URL are candidates.
        for (DownloadTask task : taskStore.snapshot()) {
            if (task.state != DownloadTask.DownloadState.PAUSED
                    || TextUtils.isEmpty(task.packageName) || TextUtils.isEmpty(task.url)) {
                continue;
            }
            boolean aborted = task.error == DownloadError.SYSTEM_ABORT
                    || task.error == DownloadError.NETWORK_LOST;
            // A pause with no error is resumed only if the stored state for the key was still
            // queued, waiting or downloading, as after the process ended mid-download; a user
            // pause leaves it behind.
            if (task.error == null) {
                DownloadTaskManager.TaskState stored = taskStore.taskStates.get(task.key);
                aborted = stored != null && (stored.status == DownloadTask.DownloadState.QUEUED
                        || stored.status == DownloadTask.DownloadState.WAITING
                        || stored.status == DownloadTask.DownloadState.DOWNLOADING);
            }
            if (aborted) {
                final String id = task.taskId;
                // Each resume is posted to the main thread with notify false, so cellular blocking
                // can still stop it there.
                postToMain(() -> resume(id, false));
            }
        }
    }

    /**
     * Tells a callback that arrives for an existing task where that task stands. Later states
     * replay the earlier callbacks first, so a late listener still sees queued and progress.
     */
    public final void replayExisting(DownloadTask task, DownloadCallback listener, AppInfo appInfo) {
        switch (task.state) {
            case QUEUED:
                listener.onQueued(task.taskId);
                break;
            case WAITING:
                listener.onWaiting(task.taskId);
                break;
            // A downloading task replays onQueued then its progress; PAUSED adds onCanceled after
            // those.
            case DOWNLOADING:
                listener.onQueued(task.taskId);
                listener.onProgress(task.progress);
                break;
            case PAUSED:
                listener.onQueued(task.taskId);
                listener.onProgress(task.progress);
                listener.onCanceled();
                break;
            // Covers INSTALL_READY and every other state, which are expected to have a finished
            // file on disk.
            default:
                String filePath = task.localApkPath;
                // A missing file counts as a failed download; the task is dropped so it is not
                // replayed again.
                if (filePath == null || filePath.isEmpty() || !new File(filePath).exists()) {
                    taskStore.removeTask(appInfo);
                    listener.onError(appContext.getString(R.string.store_download_error_failed));
                } else {
                    deliverReadyFile(listener, new File(filePath), appInfo);
                }
                break;
        }
    }

    /** A finished APK: the listener gets the file, the download is reported, install starts. */
    public final void deliverReadyFile(DownloadCallback listener, File file, AppInfo appInfo) {
        // The order matters to the listener: onQueued with null, then the file, then onPaused, all
        // before the install steps.
        listener.onQueued(null);
        listener.onFileReady(file);
        listener.onPaused();
        installLauncher.onUpdateRequest(appInfo, apkFileName(appInfo), "download");
        install(appInfo);
        installNotifier.installWithFallback(appContext, file, appInfo.getPackageName());
    }

    /**
     * Runs on the executor. A finished APK of the same package, version and dsp is reused when it
     * still passes the md5 and package checks: it is marked ready and handed on, and no download
     * starts. A missing or failing file is dropped with its record and task, and the download
     * starts.
     */
    public final void startFromCacheOrDownload(AppInfo appInfo, DownloadCallback callback, ApkFileInfo request) {
        // Null dsp and package become empty strings so the lookup matches entries stored without
        // them.
        String lookupDsp = appInfo.getDspCode() == null ? "" : appInfo.getDspCode();
        String lookupPkg = appInfo.getPackageName() != null ? appInfo.getPackageName() : "";
        LocalApkEntry found = repository.find(appInfo.getVersionCode(), lookupPkg, lookupDsp);
        if (found != null) {
            File cached = new File(found.apkPath);
            if (!cached.exists()) {
                // A record whose file is gone is removed together with its task, and the download
                // goes ahead.
                repository.deleteByApkPath(cached.getAbsolutePath());
                taskStore.removeTask(appInfo);
            } else {
                // null means the file passed; a checksum mismatch is not checked further.
                String verifyError = !FileChecksum.verify(cached, appInfo.getApkMd5()) ? "verify_failed"
                        : installNotifier.install(appContext, cached, appInfo);
                if (verifyError == null) {
                    taskStore.markInstalled(appInfo, null, cached.getAbsolutePath());
                    postToMain(() -> deliverReadyFile(callback, cached, appInfo));
                    return;
                }
                // A failed file is deleted, then its record and task, so it is not found again.
                cached.delete();
                repository.deleteByApkPath(cached.getAbsolutePath());
                taskStore.removeTask(appInfo);
            }
        }
        // Starting goes back to the main thread, where startIfNotPaused checks for a pause made
        // while this ran.
        postToMain(() -> startIfNotPaused(appInfo, callback, request));
    }

    /**
     * Starts the download unless the task was paused by the user meanwhile (PAUSED without an
     * error); such a task only gets onCanceled.
     */
    public final void startIfNotPaused(AppInfo appInfo, DownloadCallback callback, ApkFileInfo request) {
        String taskKey = taskKey(appInfo);
        // remove both checks and consumes the mark, so one blocked start uses it up.
        if (ignoredKeys.remove(taskKey)) {
            callback.onError(appContext.getString(R.string.store_download_error_cancelled));
            return;
        }
        DownloadTask task = taskStore.getTask(DownloadTaskManager.buildKey(appInfo));
        // Starts when there is no record, the record is not paused, or the pause carries an error;
        // only an errorless pause stops the start.
        if (task == null || task.state != DownloadTask.DownloadState.PAUSED || task.error != null) {
            startDownload(appInfo, request, callback);
            return;
        }
        callback.onCanceled();
    }

    /** 下载状态回调 */
    public interface DownloadCallback {
        /**
         * Delivers a user-facing message string.
         */
        void onError(String message);

        void onProgress(int progress);

        void onQueued(String key);

        void onCanceled();
        void onFileReady(File file);

        default void onWaiting(String state) {}

        default void onPaused() {}
    }

    /** 空实现的回调 */
    public static final DownloadCallback noOpCallback = new DownloadCallback() {
        @Override
        public final void onProgress(int p) {}

        @Override
        public final void onQueued(String e) {}

        @Override
        public final void onError(String m) {}

        @Override
        public final void onFileReady(File f) {}

        @Override
        public final void onCanceled() {}
    };
}
