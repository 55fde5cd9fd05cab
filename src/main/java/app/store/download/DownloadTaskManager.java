/*
 * Keeps the in-memory table of download tasks keyed by "package:versionCode:dspCode", mirrors it
 * to a DownloadTaskRepository, and tells per-key and whole-list listeners about each change. The
 * first read starts a one-time load on a single-thread executor, which restores stored records as
 * PAUSED tasks. Every later repository save and delete also goes through that executor, so they
 * run in submission order after the load. Each state change builds a fresh DownloadTask and goes
 * through putTask or removeByKey, which maintain the taskId index and post notifications toward
 * the main looper. taskStates remembers what was last written per key so that progress writes can
 * be throttled.
 */
package app.store.download;

import android.os.Handler;
import android.os.Looper;

import app.store.download.DownloadTask.DownloadState;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import download.ApkFileInfo;
import download.DownloadError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadTaskManager {

    /**
     * Per-key listener. It receives the key's new task, or null when the key is removed.
     */
    public interface TaskCallback {
        void onTask(DownloadTask task);
    }

    /**
     * Whole-list listener. It receives a fresh list copy of all tasks after each change.
     */
    public interface TaskListListener {
        void onTasksChanged(List<DownloadTask> tasks);
    }

    /**
     * Repository that stores nothing. The no-argument constructor uses it so the manager works
     * purely in memory.
     */
    public static final NoOpTaskStore EMPTY_STORE = new NoOpTaskStore();
    public final DownloadTaskRepository store;

    /**
     * Maps a task key from buildKey to its current task. Every change replaces the whole task
     * object.
     */
    public final ConcurrentHashMap<String, DownloadTask> tasksByKey = new ConcurrentHashMap<>();

    /**
     * Maps a task's taskId to its key. Entries are removed only while they still point at that
     * key, so a mapping to a newer key survives.
     */
    public final ConcurrentHashMap<String, String> keyByPackage = new ConcurrentHashMap<>();
    /**
     * Listeners of a single task key, looked up on each change of that key.
     */
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<TaskCallback>> listenersByKey =
            new ConcurrentHashMap<>();
    /**
     * Holds the status, progress and endTime last handed to the repository per key, which
     * persistTask compares against. Restored tasks seed it with the stored record's raw values.
     */
    public final ConcurrentHashMap<String, TaskState> taskStates = new ConcurrentHashMap<>();

    public final CopyOnWriteArrayList<TaskListListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null when no main looper could be obtained. In that case runOnMain runs every callback
     * inline.
     */
    public final Handler mainHandler;

    /**
     * A single thread, so the load and every save and delete run one at a time in submission
     * order.
     */
    public final ExecutorService executor;
    /**
     * Makes ensureLoaded start the load only once, no matter how many callers race.
     */
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Released, like ready below, only after restoreTasks has finished.
     */
    public final CountDownLatch loadLatch = new CountDownLatch(1);
    public volatile boolean ready;

    public DownloadTaskManager() {
        this(EMPTY_STORE);
    }

    public DownloadTaskManager(DownloadTaskRepository store) {
        this.store = store;
        // Callbacks go to the main looper when one is available, else they run on the calling thread.
        Handler h = null;
        // Looper calls can throw a RuntimeException where no Android runtime backs them, such as
        // in plain JVM tests. That case leaves the handler null.
        try {
            Looper main = Looper.getMainLooper();
            if (main != null) {
                h = new Handler(main);
            }
        } catch (RuntimeException ignored) {
        }
        this.mainHandler = h;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Immutable record of one write decision: status, progress, and the task's endTime used as the
     * timestamp.
     */
    public static final class TaskState {
        public final DownloadState status;

        public final int progress;

        public final long timestamp;

        public TaskState(DownloadState status, int progress, long timestamp) {
            this.status = status;
            this.progress = progress;
            this.timestamp = timestamp;
        }
    }

    /**
     * Runs r at once when there is no handler or the caller is already on the main thread;
     * otherwise it queues r. Inline runs finish before this method returns, and queued ones run
     * later.
     */
    public final void runOnMain(Runnable r) {
        if (mainHandler == null) {
            r.run();
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Starts the one-time background load. Later calls return immediately, even while the load is
     * still running. Callers that read right away may therefore see an empty table.
     */
    public final void ensureLoaded() {
        if (loadStarted.compareAndSet(false, true)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<DownloadTaskRecord> records = null;
                    try {
                        records = store.getAll();
                    } catch (Throwable ignored) {
                        records = Collections.emptyList();
                    }
                    restoreTasks(records);
                    ready = true;
                    loadLatch.countDown();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            final List<DownloadTask> snapshot = snapshot();
                            // This runnable is already on the main thread when a handler exists,
                            // so each inner runOnMain runs inline with the same snapshot list.
                            for (final TaskListListener l : listeners) {
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onTasksChanged(snapshot);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Queues a latch countdown behind whatever is already on the executor, so this waits up to
     * 3000 ms for all earlier loads, saves and deletes. It returns false on timeout or
     * interruption. It does not start the load itself.
     */
    public final boolean awaitLoad() {
        CountDownLatch l = new CountDownLatch(1);
        executor.execute(l::countDown);
        try {
            return l.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Turns stored records into PAUSED tasks. Null records, INSTALL_READY records and keys already
     * in memory are skipped, so live tasks win over stored ones. The key also becomes the task's
     * taskId, so keyByPackage maps each restored key to itself. putTask runs without persisting,
     * so restoring writes nothing back.
     */
    public final void restoreTasks(List<DownloadTaskRecord> records) {
        for (DownloadTaskRecord r : records) {
            if (r == null) {
                continue;
            }
            String key = r.taskKey;
            String packageId = key;
            if (tasksByKey.containsKey(key)) {
                continue;
            }
            DownloadState status = r.status;
            if (status == DownloadState.INSTALL_READY) {
                continue;
            }
            int progress = r.progress;
            String url = r.url;
            String apkPath = r.downloadDirectory;
            // The record's fileName goes into the apkMd5 slot, the same way markQueued fills it.
            String apkMd5 = r.fileName;
            String packageName = r.packageName;
            String appName = r.appName;
            String iconUrl = r.iconUrl;
            int versionCode = r.versionCode;
            String dspCode = r.dspCode;
            String size = r.sizeText;
            long startTime = r.createdAtMillis;
            long endTime = r.updatedAtMillis;
            String from = r.from;
            String tagId = r.tagId;
            // For example, -5 becomes 0 and 130 becomes 100.
            int clamped = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
            DownloadState statusToUse = DownloadState.PAUSED;
            DownloadTask task = new DownloadTask(
                    key, statusToUse, clamped, packageId, url,
                    packageName, appName, iconUrl, versionCode, dspCode, size,
                    null, null, apkPath, apkMd5, startTime, endTime, null,
                    from, tagId);
            // The stored state keeps the unclamped progress of the record.
            taskStates.put(key, new TaskState(
                    status, progress, endTime));

            putTask(key, task, false);
        }
    }

    /**
     * Saves a task asynchronously, but only when the write is worth doing. INSTALL_READY tasks,
     * and tasks missing a key, url, package name, apk path or apkMd5, are never written. Otherwise
     * a write happens when forced, on the first write for a key, or when the status changed. For
     * an unchanged DOWNLOADING status it needs 2000 ms since the last write or a progress change
     * of at least 2. For any other unchanged status it needs a different progress or endTime.
     */
    public final void persistTask(DownloadTask task, boolean force) {
        if (task.state == DownloadState.INSTALL_READY) {
            return;
        }
        String url = task.url;
        String apkPath = task.apkPath;
        String apkMd5 = task.apkMd5;
        String packageName = task.packageName;
        if (!isNotEmpty(task.key)
                || !isNotEmpty(url)
                || !isNotEmpty(packageName)
                || !isNotEmpty(apkPath)
                || !isNotEmpty(apkMd5)) {
            return;
        }

        final DownloadTaskRecord rec = new DownloadTaskRecord(
                task.key,
                url != null ? url : "",
                apkPath != null ? apkPath : "",
                apkMd5 != null ? apkMd5 : "",
                packageName != null ? packageName : "",
                task.appName != null ? task.appName : "",
                task.iconUrl != null ? task.iconUrl : "",
                task.versionCode,
                task.dspCode != null ? task.dspCode : "",
                task.size != null ? task.size : "",
                task.state,
                task.progress,
                task.startTime,
                task.endTime,
                task.from != null ? task.from : "",
                task.tagId != null ? task.tagId : ""
        );
        String packageId = task.key;
        TaskState last = taskStates.get(packageId);
        boolean shouldPersist = false;
        if (force) {
            shouldPersist = true;
        } else if (last == null) {
            shouldPersist = true;
        } else if (last.status != task.state) {
            shouldPersist = true;
        } else {
            if (task.state == DownloadState.DOWNLOADING) {
                long timeDiff = task.endTime - last.timestamp;
                int progressDiff = Math.abs(task.progress - last.progress);

                // For example, with the last write at DOWNLOADING 40% and t=10000, a call with 41%
                // at t=11500 is skipped. A call with 42%, or with 41% at t=12000, is written.
                shouldPersist = timeDiff >= 2000 || progressDiff >= 2;
            } else {

                shouldPersist = (task.progress != last.progress)
                        || (task.endTime != last.timestamp);
            }
        }

        if (!shouldPersist) {
            return;
        }

        TaskState checkTask = new TaskState(
                task.state, task.progress, task.endTime
        );
        // taskStates is updated before the save runs, so the next call compares against this state
        // even while the write is still queued.
        taskStates.put(packageId, checkTask);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.save(rec);
            }
        });
    }

    /**
     * Replaces the task for key, moves the taskId index from the old task's id to the new one,
     * optionally persists, and then notifies key and list listeners. When persisting an
     * INSTALL_READY task, it deletes the stored row and its taskStates entry instead of saving.
     * Other states go through the throttled persistTask.
     */
    public final void putTask(String key, DownloadTask task, boolean persist) {
        DownloadTask old = tasksByKey.put(key, task);
        String taskId = task.taskId;
        if (old != null) {
            String oldTaskId = old.taskId;
            // The old id's mapping is dropped only when the new task has no id or a different one.
            // Even then it is dropped only if the mapping still points to this key.
            if (isNotEmpty(oldTaskId) && (!isNotEmpty(taskId) || !oldTaskId.equals(taskId))) {
                keyByPackage.remove(oldTaskId, key);
            }
        }

        if (isNotEmpty(taskId)) {
            keyByPackage.put(taskId, key);
        }
        if (persist) {
            if (task.state == DownloadState.INSTALL_READY) {
                taskStates.remove(key);
                executor.execute(() -> store.delete(key));
            } else {
                persistTask(task, false);
            }
        }
        describeTask(old);
        describeTask(task);
        CopyOnWriteArrayList<TaskCallback> keyListeners = listenersByKey.get(key);
        if (keyListeners != null) {
            keyListeners.size();
        }
        notifyKeyListeners(key, task);
        notifyAllListeners();
    }

    /**
     * Starts the load but does not wait for it, so a stored task can be missing until the load
     * finishes.
     */
    public final DownloadTask getTask(String key) {
        ensureLoaded();
        return tasksByKey.get(key);
    }

    /**
     * Returns a new list copy, or an immutable empty list. Its order is the map's iteration order,
     * not the order of insertion.
     */
    public final List<DownloadTask> snapshot() {
        ensureLoaded();

        ConcurrentHashMap<String, DownloadTask> map = tasksByKey;
        if (map.isEmpty()) {
            return Collections.emptyList();
        }
        List<DownloadTask> out = new ArrayList<>(map.values());
        return out;
    }

    /**
     * Adds the listener, delivers the current snapshot to it through runOnMain, and returns an
     * ObserverRemover built from this manager and the listener. A change between the add and the
     * snapshot can reach the listener before its initial snapshot.
     */
    public final ObserverRemover addListener(TaskListListener listener) {
        ensureLoaded();
        listeners.add(listener);
        final List<DownloadTask> snapshot = snapshot();
        listeners.size();
        snapshot.size();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onTasksChanged(snapshot);
            }
        });
        return new ObserverRemover(this, listener);
    }

    /**
     * For example, package "com.a", version 12 and a null dspCode give "com.a:12:". A null or
     * empty package name throws IllegalArgumentException.
     */
    public static String buildKey(AppInfo info) {
        String packageName = info.getPackageName();
        if (packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("AppInfo.packageName cannot be null or empty");
        }
        int versionCode = info.getVersionCode();
        String dspCode = info.getDspCode() != null ? info.getDspCode() : "";
        return packageName + ":" + versionCode + ":" + dspCode;
    }

    /**
     * Text form of a task for diagnostics. A null task gives "null".
     */
    public static String describeTask(DownloadTask task) {
        if (task == null) {
            return "null";
        }
        return "status=" + task.state + ",progress=" + task.progress
                + ",taskId=" + task.taskId + ",apk=" + task.localApkPath;
    }

    /**
     * True only when the task's taskId equals the given id. A null taskId never matches.
     */
    public static boolean isSameTask(String key, DownloadTask task) {
        String taskId = task.taskId;
        return taskId != null && taskId.equals(key);
    }

    /**
     * Keeps the previous task's non-empty tagId unless that task is already INSTALL_READY. This
     * way a cycle that starts after an install takes the tag from info.
     */
    public static String resolveTagId(DownloadTask previous, AppInfo info) {
        if (previous != null) {
            String previousTagId = previous.tagId;
            if (previous.state != DownloadState.INSTALL_READY
                    && previousTagId != null
                    && !previousTagId.isEmpty()) {
                return previousTagId;
            }
        }
        String infoTagId = info.getTagId();
        return infoTagId;
    }

    /**
     * Applies the same rule as resolveTagId, to the from field.
     */
    public static String resolveFrom(DownloadTask previous, AppInfo info) {
        if (previous != null) {
            String previousFrom = previous.from;
            if (previous.state != DownloadState.INSTALL_READY
                    && previousFrom != null
                    && !previousFrom.isEmpty()) {
                return previousFrom;
            }
        }
        String infoFrom = info.getFrom();
        return infoFrom;
    }

    /**
     * Pauses the task for info's key and records the error. Progress, taskId, start time, apk path
     * and apkMd5 carry over from the previous task, while descriptive fields come fresh from info.
     * A missing or INSTALL_READY task is left as it is. The result is persisted through putTask,
     * and the status change forces a write.
     */
    public final void markPaused(AppInfo info, DownloadError error) {
        String key = buildKey(info);
        long now = System.currentTimeMillis();
        DownloadTask previous = tasksByKey.get(key);
        if (previous == null || previous.state == DownloadState.INSTALL_READY) {
            describeTask(previous);
            return;
        }
        int progress = previous != null ? previous.progress : 0;
        String taskId = previous != null ? previous.taskId : null;
        long startTime = previous != null ? previous.startTime : now;
        Objects.toString(error);
        DownloadState downloadState = DownloadState.PAUSED;

        String url = info.getUrl();
        String packageName = info.getPackageName();
        String appName = info.getAppName();
        String iconUrl = info.getIconUrl();
        int versionCode = info.getVersionCode();
        String dspCode = info.getDspCode();
        String size = info.getSize();
        String apkPath = resolveApkPath(previous, null);
        String apkMd5 = previous != null ? previous.apkMd5 : null;
        String from = resolveFrom(previous, info);
        String tagId = resolveTagId(previous, info);

        int clamped = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
        DownloadTask task = new DownloadTask(
                key, downloadState, clamped, taskId,
                url, packageName, appName, iconUrl, versionCode, dspCode, size,
                null, null, apkPath, apkMd5, startTime, now, error,
                from, tagId);

        putTask(key, task, true);
    }

    /**
     * Puts info's task into QUEUED, keeping the previous progress unless the previous task is
     * missing or INSTALL_READY, in which case progress is 0. apkInfo must be non-null because its
     * fileName is read directly. Its file supplies the apk path.
     */
    public final void markQueued(AppInfo info, ApkFileInfo apkInfo) {
        String key = buildKey(info);
        long now = System.currentTimeMillis();
        DownloadTask previous = tasksByKey.get(key);

        int progress = 0;
        if (previous != null && previous.state != DownloadState.INSTALL_READY) {
            progress = previous.progress;
        }
        // The new task has no taskId, so putTask drops the previous id's entry from keyByPackage.
        String downloadId = null;
        DownloadState downloadState = DownloadState.QUEUED;

        String url = info.getUrl();
        String packageName = info.getPackageName();
        String appName = info.getAppName();
        String iconUrl = info.getIconUrl();
        int versionCode = info.getVersionCode();
        String dspCode = info.getDspCode();
        String size = info.getSize();
        String apkPath = resolveApkPath(previous, apkInfo);
        // The task keeps the file name in this slot (file_name of download_tasks).
        String apkMd5 = apkInfo.fileName;
        long startTime = previous != null ? previous.startTime : now;
        String from = resolveFrom(previous, info);
        String tagId = resolveTagId(previous, info);
        int clamped = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
        DownloadTask task = new DownloadTask(
                key, downloadState, clamped, downloadId,
                url, packageName, appName, iconUrl, versionCode,
                dspCode, size,
                null, null, apkPath, apkMd5, startTime, now, null,
                from, tagId);
        putTask(key, task,
                true);
    }

    /**
     * Removes by the key built from info. buildKey throws for a null or empty package name.
     */
    public final void removeTask(AppInfo info) {
        String key = buildKey(info);
        String packageName = info.getPackageName();
        int versionCode = info.getVersionCode();
        String dspCode = info.getDspCode();
        removeByKey(key, versionCode, packageName, dspCode);
    }

    /**
     * Removes the task indexed under packageId, but only while that key's current task still
     * carries packageId as its taskId. packageId must be non-null, and an empty one is ignored.
     * The package, version code and dspCode passed on are parsed back out of the key.
     */
    public final void removeByPackageId(String packageId) {
        if (packageId.isEmpty()) {
            return;
        }
        String key = keyByPackage.get(packageId);
        if (key == null || key.isEmpty()) {
            return;
        }
        DownloadTask previous = tasksByKey.get(key);
        if (previous == null) {
            return;
        }
        if (!isSameTask(packageId, previous)) {
            describeTask(previous);
            return;
        }
        // For example, key "com.a:12:x" gives package "com.a", version 12 and dspCode "x".
        int firstColon = key.indexOf(':');
        String packageName = firstColon < 0 ? "" : key.substring(0, firstColon);
        int versionCode = parseVersionCode(key);
        String dspCode = extractApkPath(key);
        removeByKey(key, versionCode, packageName, dspCode);
    }

    /**
     * Pauses a task found through its taskId and copies every field from the current task, so no
     * AppInfo is needed. It uses the same guards as removeByPackageId, and it also leaves
     * INSTALL_READY tasks alone.
     */
    public final void pauseByKey(String packageId, DownloadError error) {
        if (packageId.isEmpty()) {
            return;
        }
        String key = keyByPackage.get(packageId);
        if (key == null || key.isEmpty()) {
            return;
        }
        DownloadTask previous = tasksByKey.get(key);
        if (previous == null) {
            return;
        }
        if (!isSameTask(packageId, previous)) {
            describeTask(previous);
            return;
        }
        if (previous.state == DownloadState.INSTALL_READY) {
            describeTask(previous);
            return;
        }
        long now = System.currentTimeMillis();
        int progress = previous.progress;
        String downloadId = previous.taskId;
        DownloadState downloadState = DownloadState.PAUSED;

        String url = previous.url;
        String packageName = previous.packageName;
        String appName = previous.appName;
        String iconUrl = previous.iconUrl;
        int versionCode = previous.versionCode;
        String dspCode = previous.dspCode;
        String size = previous.size;
        String apkPath = previous.apkPath;
        String apkMd5 = previous.apkMd5;
        long startTime = previous.startTime;
        String from = previous.from;
        String tagId = previous.tagId;

        int clamped = progress < 0 ? 0 : (progress > 100 ? 100 : progress);
        DownloadTask task = new DownloadTask(
                key, downloadState, clamped, downloadId,
                url, packageName, appName, iconUrl, versionCode, dspCode, size,
                null, null, apkPath, apkMd5, startTime, now, error,
                from, tagId);
        Objects.toString(error);

        putTask(key, task, true);
    }

    /**
     * Drops the task, its id mapping and its throttle state, deletes the stored row on the
     * executor, and tells key listeners null. The delete and the notifications happen even when no
     * task existed for the key.
     */
    public final void removeByKey(String key, int versionCode, String packageName,
                     String dspCode) {
        DownloadTask previous = tasksByKey.remove(key);
        if (previous != null) {
            String oldTaskId = previous.taskId;
            if (isNotEmpty(oldTaskId)) {
                keyByPackage.remove(oldTaskId, key);
            }
        }
        taskStates.remove(key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                store.delete(key);
            }
        });

        describeTask(previous);

        notifyKeyListeners(key, null);

        notifyAllListeners();
    }

    /**
     * Removes every task of the package, matched on the key text before the first colon. Tasks
     * that are QUEUED, WAITING or DOWNLOADING are kept. Keys are collected first and removed after
     * the walk, so removeByKey does not run mid-iteration.
     */
    public final void removeInactiveByPackage(String packageId) {
        if (packageId.isEmpty()) {
            return;
        }
        ArrayList<String> removedKeys = new ArrayList<>();
        for (Map.Entry<String, DownloadTask> e : tasksByKey.entrySet()) {
            String taskKey = e.getKey();
            int pidLenOne = taskKey.indexOf(':');
            String pkgName = pidLenOne < 0 ? "" : taskKey.substring(0, pidLenOne);
            if (!packageId.equals(pkgName)) {
                continue;
            }
            DownloadTask task = e.getValue();
            if (task != null && (task.state == DownloadState.QUEUED
                    || task.state == DownloadState.WAITING
                    || task.state == DownloadState.DOWNLOADING)) {
                describeTask(e.getValue());
                continue;
            }
            removedKeys.add(taskKey);
        }
        removedKeys.size();
        for (String key : removedKeys) {
            int pidLenOne = key.indexOf(':');
            String packageName = pidLenOne < 0 ? "" : key.substring(0, pidLenOne);
            int versionCode = parseVersionCode(key);

            String taskKey = extractApkPath(key);
            removeByKey(key, versionCode, packageName, taskKey);
        }
    }

    /**
     * Replaces info's task with an INSTALL_READY task at progress 100 that carries apkPath.
     * putTask turns this into a repository delete rather than a save. With a non-empty packageId,
     * the change applies only when keyByPackage maps packageId to this key and the task's taskId
     * equals packageId. With a null or empty packageId, it always applies.
     */
    public final void markInstalled(AppInfo info, String packageId, String apkPath) {
        String key = buildKey(info);
        long now = System.currentTimeMillis();
        DownloadTask previous = tasksByKey.get(key);
        boolean shouldApply = true;
        if (packageId != null && !packageId.isEmpty()) {
            shouldApply = false;
            if (previous != null && key.equals(keyByPackage.get(packageId))) {
                shouldApply = isSameTask(packageId, previous);
            }
        }
        if (!shouldApply) {
            describeTask(previous);
            return;
        }
        long startTime = previous != null ? previous.startTime : now;
        String packageName = info.getPackageName();
        String appName = info.getAppName();
        String iconUrl = info.getIconUrl();
        int versionCode = info.getVersionCode();
        String dspCode = info.getDspCode();
        String size = info.getSize();
        String from = resolveFrom(previous, info);
        String tagId = resolveTagId(previous, info);
        DownloadTask task = new DownloadTask(
                key, DownloadState.INSTALL_READY, 100, null,
                null, packageName, appName, iconUrl, versionCode, dspCode, size,
                null, apkPath, null, null, startTime, now, null,
                from, tagId);
        putTask(key, task,
                true);
    }

    /**
     * findByKey gives null and getAll gives an empty list, and saves and deletes do nothing.
     */
    public static final class NoOpTaskStore implements DownloadTaskRepository {
        @Override
        public final DownloadTaskRecord findByKey(String packageId) {
            return null;
        }

        @Override
        public final List<DownloadTaskRecord> getAll() {
            return Collections.emptyList();
        }

        @Override
        public final void delete(String packageId) {
        }

        @Override
        public final void save(DownloadTaskRecord record) {
        }
    }

    /**
     * Returns the text after the second colon, or "" when there are fewer than two colons or
     * nothing follows the second. For example, "com.a:12:x" gives "x" and "com.a:12:" gives "".
     */
    public static String extractApkPath(String key) {
        int firstColon = key.indexOf(':');
        if (firstColon >= 0) {
            int secondColon = key.indexOf(':', firstColon + 1);
            if (secondColon >= 0 && secondColon + 1 < key.length()) {
                return key.substring(secondColon + 1);
            }
        }
        return "";
    }

    /**
     * Parses the text between the first and second colons. It returns 0 when either colon is
     * missing or the text is not an int. For example, "com.a:12:x" gives 12 and "com.a:v1:x" gives
     * 0.
     */
    public static int parseVersionCode(String key) {
        int firstColon = key.indexOf(':');
        if (firstColon >= 0) {
            int secondColon = key.indexOf(':', firstColon + 1);
            if (secondColon >= 0) {
                try {
                    return Integer.parseInt(key.substring(firstColon + 1, secondColon));
                } catch (NumberFormatException e) {
                    "parseVersionCode failed key=".concat(key);
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * A fresh ApkFileInfo wins over the previous task's path. With neither, the result is null.
     */
    public static String resolveApkPath(DownloadTask previous, ApkFileInfo info) {
        if (info != null) {
            return info.file.getAbsolutePath();
        } else if (previous != null) {
            return previous.apkPath;
        }
        return null;
    }

    public interface VoidCallback {
        void unsubscribe();
    }

    /**
     * Copies the key's listeners before posting, so listeners added or removed afterwards do not
     * change this delivery. task is null for removals.
     */
    public final void notifyKeyListeners(String key, DownloadTask task) {
        CopyOnWriteArrayList<TaskCallback> keyListeners = listenersByKey.get(key);
        if (keyListeners == null || keyListeners.isEmpty()) {
            describeTask(task);
            return;
        }
        ArrayList<TaskCallback> copy = new ArrayList<>(keyListeners);
        describeTask(task);
        copy.size();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TaskCallback l : copy) {
                    l.onTask(task);
                }
            }
        });
    }

    /**
     * Takes the snapshot now, on the calling thread, so each listener sees the table as it was
     * right after this change even if the delivery runs later.
     */
    public final void notifyAllListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        final List<DownloadTask> snapshot = snapshot();
        ArrayList<TaskListListener> listenerCopy = new ArrayList<>(listeners);
        snapshot.size();
        listenerCopy.size();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TaskListListener l : listenerCopy) {
                    l.onTasksChanged(snapshot);
                }
            }
        });
    }
}
