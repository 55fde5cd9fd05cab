/*
 * Keeps download tasks in memory under the key package:versionCode:dspCode, with a reverse index
 * from taskId to key so calls that carry only a taskId can find their task. Every state change
 * (queued, paused, install-ready, removed) builds a fresh DownloadTask or deletes one through
 * putTask or removeTaskByKey. Those update both maps, queue persistence work on a single-thread
 * executor, and notify per-key listeners and whole-list observers through runOnMain.
 * dispatchUpdate compares against lastStates to skip redundant writes. Readers call ensureStarted,
 * which queues a one-time executor job, and restoreTasks brings stored items back as paused tasks
 * without writing them again.
 */
package app.download3;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download3.engine.DownloadError;
import app.download3.engine.DownloadRequest;
import com.beldetix.zhuanqubao.IndexedDispatchRunnable;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import dispatch.DispatchRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * 下载任务管理器
 *
 * - 内存中维护 key -> 任务，以及 taskId -> key 索引。
 * - 任务加载与持久化在单线程 executor 上执行。
 * - 任务回调与列表回调通过主线程分发。
 */
public final class DownloadManager2 {

    /**
     * No-op repository used by the no-argument constructor: writes are dropped, get returns null
     * and getAll returns an empty list.
     */
    public static final EmptyTaskStore EMPTY_STORE = new EmptyTaskStore();

    /** 任务更新回调（在主线程触发） */
    public interface TaskCallback       { void onTaskChanged(DownloadTask task); }

    /** 完成回调 */
    public interface VoidCallback       { void onComplete(); }

    /** 列表更新回调（在主线程触发） */
    public interface TaskListObserver   { void onTasksChanged(List<DownloadTask> tasks); }

    public volatile boolean running;
    /**
     * Live tasks by taskKey; putTask swaps in a new DownloadTask for a key rather than editing the
     * stored one.
     */
    public final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    // Index for taskId -> key lookup.
    public final ConcurrentHashMap<String, String> keysByTaskId = new ConcurrentHashMap<>();
    // key -> 该任务的回调列表
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<TaskCallback>> listeners = new ConcurrentHashMap<>();
    /**
     * Status, progress and updatedAt last queued for persistence, per key. dispatchUpdate compares
     * against it to skip redundant writes, and it is cleared when a task is removed or becomes
     * install-ready.
     */
    public final ConcurrentHashMap<String, TaskState> lastStates = new ConcurrentHashMap<>();
    public final CopyOnWriteArrayList<TaskListObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Set once by ensureStarted, so its executor job is queued only by the first caller.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final CountDownLatch initLatch = new CountDownLatch(1);
    public final DownloadTaskRepository store;
    /**
     * Null when no main Looper could be obtained; runOnMain then runs callbacks on the caller's
     * thread.
     */
    public final Handler mainHandler;
    /**
     * With one thread, queued jobs run one at a time in submission order, which waitForInit
     * depends on.
     */
    public final ExecutorService executor;  // 单线程执行加载与落库

    public DownloadManager2() {
        this(EMPTY_STORE);
    }

    @NonNull
    public static String taskKey(@NonNull AppInfo appInfo) {
        String pkg = appInfo.getPackageName();
        if (pkg == null || pkg.isEmpty()) {
            throw new IllegalArgumentException("AppInfo.packageName cannot be null or empty");
        }
        String dspCode = appInfo.getDspCode();
        return pkg + ":" + appInfo.getVersionCode() + ":" + (dspCode != null ? dspCode : "");
    }

    public static String describe(@Nullable DownloadTask task) {
        if (task == null) {
            return "null";
        }
        return "status=" + task.status
                + ",progress=" + task.progress
                + ",taskId=" + task.taskId
                + ",apk=" + task.apkName;
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean matchesTaskId(@NonNull String taskId, @NonNull DownloadTask task) {
        return task.taskId != null && task.taskId.equals(taskId);
    }

    /**
     * Returns everything after the second colon, so "com.a:12:x:y" yields "x:y". A key with fewer
     * than two colons, or with nothing after the second, gives "".
     */
    public static String extractDspCode(@NonNull String key) {
        int first = key.indexOf(':');
        if (first < 0) {
            return "";
        }
        int second = key.indexOf(':', first + 1);
        if (second < 0) {
            return "";
        }
        int start = second + 1;
        if (start >= key.length()) {
            return "";
        }
        return key.substring(start);
    }

    /**
     * Parses the text between the first two colons: "com.a:12:x" gives 12. A missing second colon,
     * or non-numeric text such as "com.a:v2:x", gives 0.
     */
    public static int extractVersionCode(@NonNull String key) {
        int first = key.indexOf(':');
        if (first < 0) {
            return 0;
        }
        int second = key.indexOf(':', first + 1);
        if (second < 0) {
            return 0;
        }
        String version = key.substring(first + 1, second);
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            "parseVersionCode failed key=".concat(key);
            return 0;
        }
    }

    @Nullable
    public static String resolveApkPath(@Nullable DownloadTask existing, @Nullable DownloadRequest request) {
        if (request != null) {
            return request.file.getAbsolutePath();
        }
        if (existing != null) {
            return existing.apkPath;
        }
        return null;
    }

    /**
     * Keeps the existing task's non-empty from value unless that task is INSTALL_READY, in which
     * case the fresh AppInfo value is used; resolveTagId below applies the same rule to tagId.
     */
    public static String resolveFrom(@Nullable DownloadTask task, @NonNull AppInfo appInfo) {
        if (task != null) {
            String existingFrom = task.from;
            if (task.status != DownloadTask.TaskStatus.INSTALL_READY
                    && existingFrom != null
                    && !existingFrom.isEmpty()) {
                return existingFrom;
            }
        }
        return appInfo.getFrom();
    }

    public static String resolveTagId(@Nullable DownloadTask task, @NonNull AppInfo appInfo) {
        if (task != null) {
            String existingTagId = task.tagId;
            if (task.status != DownloadTask.TaskStatus.INSTALL_READY
                    && existingTagId != null
                    && !existingTagId.isEmpty()) {
                return existingTagId;
            }
        }
        return appInfo.getTagId();
    }

    @NonNull
    public final List<DownloadTask> snapshotTasks() {
        ensureStarted();
        // An empty map returns the shared immutable empty list; otherwise callers get a copy that
        // later map changes don't affect.
        if (tasks.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(tasks.values());
    }

    @NonNull
    public final ObserverRemover addObserver(@NonNull TaskListObserver observer) {
        ensureStarted();
        // The observer is added before the snapshot is taken and delivered through runOnMain, so
        // it starts with the current list. A change made in between can reach it both from
        // notifyObservers and from this snapshot.
        observers.add(observer);
        List<DownloadTask> snapshot = snapshotTasks();
        observers.size();
        snapshot.size();
        runOnMain(new androidx.fragment.app.h_2(observer, 10, snapshot));
        return new ObserverRemover(this, observer);
    }

    public final void putTask(@NonNull String key, @NonNull DownloadTask task, boolean persist) {
        // put returns the task previously stored at this key, which is needed to clean up that
        // task's index entry.
        DownloadTask oldTask = tasks.put(key, task);
        String newTaskId = task.taskId;
        if (oldTask != null) {
            String oldTaskId = oldTask.taskId;
            // The old taskId's index entry goes when the new task has no id or a different one.
            // remove(oldTaskId, key) deletes it only if it still points to this key, so an id
            // already re-pointed to another key survives.
            if (oldTaskId != null && !oldTaskId.isEmpty()
                    && (newTaskId == null || newTaskId.isEmpty() || !oldTaskId.equals(newTaskId))) {
                keysByTaskId.remove(oldTaskId, key);
            }
        }
        if (newTaskId != null && !newTaskId.isEmpty()) {
            keysByTaskId.put(newTaskId, key);
        }
        // restoreTasks passes persist=false so restored tasks are not written back, but listeners
        // and observers are still notified below.
        if (persist) {
            // An install-ready task does not go through dispatchUpdate. Its throttle state is
            // dropped, and the same executor job with code 13 that removeTaskByKey queues is
            // submitted for the key.
            if (task.status == DownloadTask.TaskStatus.INSTALL_READY) {
                lastStates.remove(key);
                final String removeKey = key;
                executor.execute(new androidx.fragment.app.f_2(this, 13, removeKey));
            } else {
                dispatchUpdate(task, false);
            }
        }
        describe(oldTask);
        describe(task);
        CopyOnWriteArrayList<TaskCallback> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            keyListeners.size();
        }
        notifyListeners(key, task);
        notifyObservers();
    }

    /**
     * Queues a fresh latch behind whatever is already on the single-thread executor and waits up
     * to 3000 ms. Returns true only if the latch reaches zero in time, and false on timeout or
     * interruption.
     */
    public final boolean waitForInit() {
        CountDownLatch latch = new CountDownLatch(1);
        Runnable runnable = new androidx.room.a_2(18, latch);
        executor.execute(runnable);
        try {
            return latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // 恢复中断标记，避免吞掉中断。
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public final void removeTask(@NonNull AppInfo appInfo) {
        String key = taskKey(appInfo);
        String pkg = appInfo.getPackageName();
        removeTaskByKey(key, appInfo.getVersionCode(), pkg, appInfo.getDspCode());
    }

    public final void removeTaskByKey(@NonNull String key, int versionCode, @Nullable String pkg,
                                      @Nullable String dspCode) {
        // Runs its later steps even when nothing is stored under the key: the throttle state is
        // cleared, the executor job is queued, and listeners are called with a null task.
        DownloadTask removed = tasks.remove(key);
        if (removed != null) {
            String taskId = removed.taskId;
            if (taskId != null && !taskId.isEmpty()) {
                // This conditional remove leaves the index alone if the taskId now points to
                // another key.
                keysByTaskId.remove(taskId, key);
            }
        }
        lastStates.remove(key);
        executor.execute(new androidx.fragment.app.f_2(this, 13, key));
        describe(removed);
        notifyListeners(key, null);
        notifyObservers();
    }

    public final void removeInactiveForPackage(@NonNull String packageName) {
        if (packageName.isEmpty()) {
            return;
        }
        // Keys are gathered first and removed after the loop, so removeTaskByKey and its
        // notifications don't run while the map is being iterated.
        List<String> toRemove = new ArrayList<>();
        Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iterator.next();
            String key = entry.getKey();
            String packageKey;
            int separatorIndex = key.indexOf(':');
            // The package part is the text before the first colon and must equal packageName
            // exactly: "com.a" matches "com.a:3:" but not "com.a.b:3:".
            packageKey = separatorIndex < 0 ? "" : key.substring(0, separatorIndex);
            if (!packageName.equals(packageKey)) {
                continue;
            }
            DownloadTask task = entry.getValue();
            if (task != null) {
                DownloadTask.TaskStatus status = task.status;
                // Queued, waiting and downloading tasks are kept. Any other status, or a null
                // value, marks the key for removal.
                boolean active = status == DownloadTask.TaskStatus.QUEUED
                        || status == DownloadTask.TaskStatus.WAITING
                        || status == DownloadTask.TaskStatus.DOWNLOADING;
                if (active) {
                    describe(entry.getValue());
                    continue;
                }
            }
            toRemove.add(key);
        }
        toRemove.size();
        for (String key : toRemove) {
            int separatorIndex = key.indexOf(':');
            String pkg = separatorIndex < 0 ? "" : key.substring(0, separatorIndex);
            // Version code and dspCode are recovered from the key string, so a non-numeric version
            // part is passed as 0.
            removeTaskByKey(key, extractVersionCode(key), pkg, extractDspCode(key));
        }
    }

    public final void removeByTaskId(@NonNull String taskId) {
        if (taskId.isEmpty()) {
            return;
        }
        // Resolves the taskId through the index, then checks that the task stored at that key
        // still carries the same id, so a stale index entry can't remove a different task.
        String key = keysByTaskId.get(taskId);
        if (key == null || key.isEmpty()) {
            return;
        }
        DownloadTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        if (!matchesTaskId(taskId, task)) {
            describe(task);
            return;
        }
        int separatorIndex = key.indexOf(':');
        String pkg = separatorIndex < 0 ? "" : key.substring(0, separatorIndex);
        removeTaskByKey(key, extractVersionCode(key), pkg, extractDspCode(key));
    }

    public final void ensureStarted() {
        // Only the first caller wins the compare-and-set and queues the job. snapshotTasks,
        // getTask and addObserver call this; the mark and remove methods don't call it directly.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        Runnable runnable = new androidx.activity.d_2(28, this);
        executor.execute(runnable);
    }

    @Nullable
    public final DownloadTask getTask(@NonNull String key) {
        ensureStarted();
        return tasks.get(key);
    }

    public final void markInstallReady(@NonNull AppInfo appInfo, @Nullable String taskId, @NonNull String apkPath) {
        String key = taskKey(appInfo);
        long now = System.currentTimeMillis();
        DownloadTask existing = tasks.get(key);
        // With a non-empty taskId, the update applies only if a task exists under this key, the
        // index maps the id to this key, and the task still has that id. A null or empty taskId
        // skips these checks and can create the task from nothing.
        if (taskId != null && !taskId.isEmpty()) {
            if (existing == null || !key.equals(keysByTaskId.get(taskId)) || !matchesTaskId(taskId, existing)) {
                describe(existing);
                return;
            }
        }
        // createdAt carries over from an existing task, while updatedAt is set to now.
        long createdAt = existing != null ? existing.createdAt : now;
        String pkg = appInfo.getPackageName();
        String name = appInfo.getAppName();
        String icon = appInfo.getIconUrl();
        int versionCode = appInfo.getVersionCode();
        String dspCode = appInfo.getDspCode();
        String size = appInfo.getSize();
        String from = resolveFrom(existing, appInfo);
        String tagId = resolveTagId(existing, appInfo);

        // Progress is fixed at 100 and the taskId slot is null, so putTask drops the old id's
        // index entry.
        DownloadTask task = new DownloadTask(
                key,
                DownloadTask.TaskStatus.INSTALL_READY,
                100,
                null,
                null,
                pkg,
                name,
                icon,
                versionCode,
                dspCode,
                size,
                null,
                apkPath,
                null,
                null,
                createdAt,
                now,
                null,
                from,
                tagId);
        putTask(key, task, true);
    }

    public final void markPaused(@NonNull AppInfo appInfo, @Nullable DownloadError error) {
        String key = taskKey(appInfo);
        long now = System.currentTimeMillis();
        DownloadTask existing = tasks.get(key);
        // Does nothing when there is no task yet or it has already reached INSTALL_READY, so a
        // pause arriving after completion can't replace the finished task.
        if (existing == null || existing.status == DownloadTask.TaskStatus.INSTALL_READY) {
            describe(existing);
            return;
        }

        int progress = existing != null ? existing.progress : 0;
        String taskId = existing != null ? existing.taskId : null;
        long createdAt = existing != null ? existing.createdAt : now;
        Objects.toString(error);
        String url = appInfo.getUrl();
        String pkg = appInfo.getPackageName();
        String name = appInfo.getAppName();
        String icon = appInfo.getIconUrl();
        int versionCode = appInfo.getVersionCode();
        String dspCode = appInfo.getDspCode();
        String size = appInfo.getSize();
        String apkPath = resolveApkPath(existing, null);
        String fileName = existing != null ? existing.apkMd5 : null;
        String from = resolveFrom(existing, appInfo);
        String tagId = resolveTagId(existing, appInfo);
        // Progress is clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        int clampedProgress = progress < 0 ? 0 : progress > 100 ? 100 : progress;

        DownloadTask task = new DownloadTask(
                key,
                DownloadTask.TaskStatus.PAUSED,
                clampedProgress,
                taskId,
                url,
                pkg,
                name,
                icon,
                versionCode,
                dspCode,
                size,
                null,
                null,
                apkPath,
                fileName,
                createdAt,
                now,
                error,
                from,
                tagId);
        putTask(key, task, true);
    }

    public final void markPausedByTaskId(@NonNull String taskId, @Nullable DownloadError error) {
        if (taskId.isEmpty()) {
            return;
        }
        // Uses the same lookup and id check as removeByTaskId, plus the INSTALL_READY guard of
        // markPaused. Every field comes from the existing task rather than from an AppInfo.
        String key = keysByTaskId.get(taskId);
        if (key == null || key.isEmpty()) {
            return;
        }
        DownloadTask existing = tasks.get(key);
        if (existing == null) {
            return;
        }
        if (!matchesTaskId(taskId, existing)) {
            describe(existing);
            return;
        }
        if (existing.status == DownloadTask.TaskStatus.INSTALL_READY) {
            describe(existing);
            return;
        }

        long now = System.currentTimeMillis();
        int progress = existing.progress;
        String existingTaskId = existing.taskId;
        String url = existing.url;
        String pkg = existing.packageName;
        String name = existing.appName;
        String icon = existing.iconUrl;
        int versionCode = existing.versionCode;
        String dspCode = existing.dspCode;
        String size = existing.size;
        String apkPath = existing.apkPath;
        String fileName = existing.apkMd5;
        long createdAt = existing.createdAt;
        String from = existing.from;
        String tagId = existing.tagId;
        int clampedProgress = progress < 0 ? 0 : progress > 100 ? 100 : progress;

        DownloadTask task = new DownloadTask(
                key,
                DownloadTask.TaskStatus.PAUSED,
                clampedProgress,
                existingTaskId,
                url,
                pkg,
                name,
                icon,
                versionCode,
                dspCode,
                size,
                null,
                null,
                apkPath,
                fileName,
                createdAt,
                now,
                error,
                from,
                tagId);
        Objects.toString(error);
        putTask(key, task, true);
    }

    public final void markQueued(@NonNull AppInfo appInfo, @NonNull DownloadRequest request) {
        String key = taskKey(appInfo);
        long now = System.currentTimeMillis();
        DownloadTask existing = tasks.get(key);
        // Progress starts at 0 for a new task or one that was INSTALL_READY; otherwise the
        // previous progress carries over.
        int existingProgress = existing == null
                || existing.status == DownloadTask.TaskStatus.INSTALL_READY
                ? 0
                : existing.progress;

        String url = appInfo.getUrl();
        String pkg = appInfo.getPackageName();
        String name = appInfo.getAppName();
        String icon = appInfo.getIconUrl();
        int versionCode = appInfo.getVersionCode();
        String dspCode = appInfo.getDspCode();
        String size = appInfo.getSize();
        String apkPath = resolveApkPath(existing, request);
        String fileName = request.apkMd5;
        long createdAt = existing != null ? existing.createdAt : now;
        String from = resolveFrom(existing, appInfo);
        String tagId = resolveTagId(existing, appInfo);
        int clampedProgress = existingProgress < 0 ? 0 : existingProgress > 100 ? 100 : existingProgress;

        // The taskId slot is null, so putTask removes any earlier id from the index for this key.
        DownloadTask task = new DownloadTask(
                key,
                DownloadTask.TaskStatus.QUEUED,
                clampedProgress,
                null,
                url,
                pkg,
                name,
                icon,
                versionCode,
                dspCode,
                size,
                null,
                null,
                apkPath,
                fileName,
                createdAt,
                now,
                null,
                from,
                tagId);
        putTask(key, task, true);
    }

    public final void notifyListeners(@NonNull String key, @Nullable DownloadTask task) {
        CopyOnWriteArrayList<TaskCallback> keyListeners = listeners.get(key);
        // With no listeners for the key, nothing is posted.
        if (keyListeners == null || keyListeners.isEmpty()) {
            describe(task);
            return;
        }
        // Copying the listeners means callbacks added or removed after this point don't affect
        // this delivery.
        List<TaskCallback> snapshot = new ArrayList<>(keyListeners);
        describe(task);
        snapshot.size();
        runOnMain(new DispatchRunnable(snapshot, key, task));
    }

    public final void notifyObservers() {
        // Returning early when there are no observers also avoids copying the task map on every
        // change.
        if (observers.isEmpty()) {
            return;
        }
        List<DownloadTask> snapshot = snapshotTasks();
        List<TaskListObserver> observerSnapshot = new ArrayList<>(observers);
        snapshot.size();
        observerSnapshot.size();
        runOnMain(new IndexedDispatchRunnable(observerSnapshot, 5, snapshot));
    }

    public final void runOnMain(@NonNull Runnable runnable) {
        Handler handler = mainHandler;
        // Runs inline when there is no handler or the caller is already on the main thread, so
        // callbacks can run synchronously inside putTask; otherwise they are posted to the main
        // Looper.
        if (handler == null) {
            runnable.run();
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public final void restoreTasks(@NonNull List<InstalledAppItem> list) {
        for (InstalledAppItem item : list) {
            if (item == null) {
                continue;
            }
            String key = item.key;
            // Tasks already in memory take precedence over stored items, and stored INSTALL_READY
            // items are skipped.
            if (tasks.containsKey(key)) {
                continue;
            }
            DownloadTask.TaskStatus status = item.status;
            if (status == DownloadTask.TaskStatus.INSTALL_READY) {
                continue;
            }
            // 恢复的任务以 key 作为 taskId
            String taskId = item.key;
            int progress = item.progress;
            int clampedProgress = progress < 0 ? 0 : progress > 100 ? 100 : progress;
            String url = item.url;
            long createdAt = item.createdAt;
            long updatedAt = item.updatedAt;
            // Every restored task comes back as PAUSED, whatever status was stored.
            DownloadTask task = new DownloadTask(
                    taskId,
                    DownloadTask.TaskStatus.PAUSED,
                    clampedProgress,
                    taskId,
                    url,
                    item.packageName,
                    item.appName,
                    item.iconUrl,
                    item.versionCode,
                    item.dspCode,
                    item.size,
                    null,
                    null,
                    item.apkPath,
                    item.apkMd5,
                    createdAt,
                    updatedAt,
                    null,
                    item.from,
                    item.tagId);
            // lastStates gets the stored status and the unclamped progress. Unless the item was
            // stored as PAUSED, the first dispatchUpdate for the now-paused task sees a status
            // change and persists.
            TaskState restoredState = new TaskState(status, progress, updatedAt);
            lastStates.put(key, restoredState);
            putTask(key, task, false);
        }
    }

    public final void dispatchUpdate(@NonNull DownloadTask task, boolean force) {
        DownloadTask.TaskStatus status = task.status;
        String md5 = task.apkMd5;
        String apkPath = task.apkPath;
        String pkg = task.packageName;
        String url = task.url;
        // INSTALL_READY tasks are not persisted here, and neither is any task missing its key,
        // url, package, apkPath or MD5.
        if (status == DownloadTask.TaskStatus.INSTALL_READY) {
            return;
        }
        if (!isNotEmpty(task.key)
                || !isNotEmpty(url)
                || !isNotEmpty(pkg)
                || !isNotEmpty(apkPath)
                || !isNotEmpty(md5)) {
            return;
        }
        String key = task.key;
        String safeUrl = url == null ? "" : url;
        String safeApkPath = apkPath == null ? "" : apkPath;
        String safeMd5 = md5 == null ? "" : md5;
        String safePkg = pkg == null ? "" : pkg;
        String safeName = task.appName == null ? "" : task.appName;
        String safeIcon = task.iconUrl == null ? "" : task.iconUrl;
        int versionCode = task.versionCode;
        String safeDspCode = task.dspCode == null ? "" : task.dspCode;
        String safeSize = task.size == null ? "" : task.size;
        DownloadTask.TaskStatus statusValue = task.status;
        int progress = task.progress;
        long createdAt = task.createdAt;
        long updatedAt = task.updatedAt;
        String safeFrom = task.from == null ? "" : task.from;
        String safeTagId = task.tagId == null ? "" : task.tagId;
        InstalledAppItem persisted = new InstalledAppItem(
                key,
                safeUrl,
                safeApkPath,
                safeMd5,
                safePkg,
                safeName,
                safeIcon,
                versionCode,
                safeDspCode,
                safeSize,
                statusValue,
                progress,
                createdAt,
                updatedAt,
                safeFrom,
                safeTagId);
        // Throttling applies only when the call is not forced, a previous state exists and the
        // status is unchanged; a status change always persists.
        TaskState lastState = lastStates.get(key);
        if (!force && lastState != null) {
            long lastUpdateAt = lastState.updatedAt;
            int lastProgress = lastState.progress;
            if (lastState.status == statusValue) {
                if (statusValue != DownloadTask.TaskStatus.DOWNLOADING) {
                    // For statuses other than DOWNLOADING, only an identical progress and
                    // updatedAt count as a duplicate.
                    if (lastProgress == progress && lastUpdateAt == updatedAt) {
                        return;
                    }
                } else {
                    // Deltas are measured from the last persisted state, not from the last call.
                    // With 40% persisted at 10000 ms, 41% at 11500 ms is skipped, while 42% at
                    // 11500 ms or 41% at 12000 ms is persisted.
                    long deltaMs = updatedAt - lastUpdateAt;
                    int progressDelta = Math.abs(progress - lastProgress);
                    // 下载中节流：2 秒内且进度变化不足 2 时不落库
                    if (deltaMs < 2000L && progressDelta < 2) {
                        return;
                    }
                }
            }
        }
        // lastStates is updated before the job is queued, so the next call compares against this
        // write even if the write hasn't run yet.
        TaskState nextState = new TaskState(statusValue, progress, updatedAt);
        lastStates.put(key, nextState);
        executor.execute(new androidx.fragment.app.f_2(this, 14, persisted));
    }

    public DownloadManager2(@NonNull DownloadTaskRepository store) {
        this.store = store;
        Handler handler = null;
        try {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                handler = new Handler(looper);
            }
        } catch (RuntimeException e) {
            // 无可用主线程 Looper 时 mainHandler 为 null，回调在当前线程执行。
        }
        this.mainHandler = handler;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Record of the status, progress and update time last queued for persistence for one key.
     */
    public static final class TaskState {
        public final DownloadTask.TaskStatus status;
        public final int progress;
        public final long updatedAt;

        public TaskState(DownloadTask.TaskStatus status, int progress, long updatedAt) {
            this.status = status;
            this.progress = progress;
            this.updatedAt = updatedAt;
        }
    }

    public static final class EmptyTaskStore implements DownloadTaskRepository {
        @Override
        public final void upsert(InstalledAppItem item) {
        }

        @Override
        public final InstalledAppItem get(String key) {
            return null;
        }

        @Override
        public final List<InstalledAppItem> getAll() {
            return Collections.emptyList();
        }

        @Override
        public final void delete(String key) {
        }
    }

}
