/*
 * Queues file downloads and runs them on a fixed thread pool, with a cap on how many run at once,
 * and relays engine events to each request's listener on the main thread. enqueue, resume and
 * retry add a TaskRequest to the pending deque and record it in tasksById. dispatchNext then moves
 * at most one request into running, builds its DownloadTask and submits it to the worker.
 * TaskRunner receives the engine callbacks; on completion, stop or failure it removes its running
 * entry and calls dispatchNext again, which is what starts the next waiting request. Every shown
 * change to pending is made while holding the manager's monitor.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.e_2;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import io.error.UnhandledResponseCodeException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLException;

import downloader.DownloadConfig;
import downloader.DownloadTask;
import com.beldetix.zhuanqubao.core.init.shadow.launcher.LauncherTask;

public final class DownloadManager implements DownloadController {

    // ---- static / inner helpers ----
    public static final class TaskRequest {
        /**
         * Instances are never mutated: enqueue and retry put a fresh instance into tasksById. This
         * lets isReplaced and the two-argument remove calls tell an old request from its successor
         * by identity.
         */
        public final String taskId;
        public final ApkFileInfo spec;
        public final DownloadListener callback;
        /**
         * Starts at 0 from enqueue and grows by one per retry. onFailed only retries a 416 failure
         * while this is below 1, so that path restarts a request at most once.
         */
        public final int attempt;

        public TaskRequest(String taskId, ApkFileInfo spec, DownloadListener callback, int attempt) {
            this.taskId = taskId;
            this.spec = spec;
            this.callback = callback;
            this.attempt = attempt;
        }
    }

    /**
     * Fixes progress reports at 300 ms, resumable transfer and a single thread; every other
     * setting keeps the builder's default. Because extras is a Map<String, String>, each key
     * occurs once, so every header list built here ends up holding exactly one value.
     */
    public static DownloadTask buildTask(TaskRequest req) {
        ApkFileInfo spec = req.spec;
        DownloadTask.Builder builder = new DownloadTask.Builder(spec.url, spec.dir.getAbsolutePath(), spec.fileName);
        builder.progressIntervalMillis = 300;
        builder.resumable = true;
        builder.threadCount = 1;
        // 逐个写入请求头（同一 key 可对应多个值）
        for (Map.Entry<String, String> entry : spec.extras.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            synchronized (builder) {
                if (builder.headers == null) {
                    builder.headers = new HashMap<>();
                }
                List<String> list = builder.headers.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    builder.headers.put(key, list);
                }
                list.add(value);
            }
        }
        return new DownloadTask(builder.url, builder.dirPath, builder.fileName, builder.connectTimeout,
                builder.readTimeout, builder.bufferSize, builder.retryCount, builder.progressIntervalMillis,
                builder.headers, builder.tag, builder.resumable, builder.wifiOnly, builder.threadCount);
    }

    /**
     * Deletes the target and its two sibling cache files, which are named by appending a suffix to
     * the full path: /d/a.apk gives /d/a.apk.temp and /d/a.apk.block. Failed deletes are ignored.
     */
    public static void deleteCacheFiles(File target) {
        if (target.exists()) {
            target.delete();
        }
        File tempFile = new File(target.getAbsolutePath() + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        File blockFile = new File(target.getAbsolutePath() + ".block");
        if (blockFile.exists()) {
            blockFile.delete();
        }
    }
    // ---- fields ----
    public final Context appContext;
    /**
     * Limit on the size of running, checked both in dispatchNext and in shouldQueue.
     */
    public final int maxConcurrent;
    public final int maxQueueSize;
    public final long timeoutMillis;
    public final ExecutorService worker;
    /**
     * FIFO of waiting requests. ArrayDeque is not thread-safe, so it is only touched while holding
     * the manager's monitor.
     */
    public final ArrayDeque<TaskRequest> pending = new ArrayDeque<>();
    /**
     * Maps a task id to the DownloadTask that currently holds a worker slot; its size is what the
     * cap is measured against.
     */
    public final ConcurrentHashMap<String, DownloadTask> running = new ConcurrentHashMap<>();
    /**
     * Latest request per id. stop leaves the entry in place so resume can re-queue it, while
     * completion, failure and cancel remove it.
     */
    public final ConcurrentHashMap<String, TaskRequest> tasksById = new ConcurrentHashMap<>();
    /**
     * Main-thread handler through which every listener callback is posted.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** When bytes last arrived, for telling a system abort from other errors. */
    public volatile long lastProgressTime;

    public DownloadManager(@ApplicationContext Context context, DownloadManagerOptions options) {
        appContext = context.getApplicationContext();
        maxConcurrent = options.maxConcurrent;
        maxQueueSize = options.maxQueueSize;
        timeoutMillis = options.timeoutMillis;
        // One thread per running task, so maxConcurrent tasks really run side by side.
        worker = Executors.newFixedThreadPool(Math.max(1, maxConcurrent));
    }

    /**
     * Linear scan over the deque; callers hold the monitor while it iterates.
     */
    public final boolean containsPending(String taskId) {
        for (TaskRequest req : pending) {
            if (taskId.equals(req.taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When already on the main thread the runnable runs inline. A listener can therefore be called
     * synchronously while the caller still holds the manager's lock, for example during enqueue
     * from the UI thread.
     */
    public final void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * True only when a different request now holds this id, after a re-enqueue or a retry. An id
     * that is absent (completed, failed or canceled) gives false.
     */
    public final boolean isReplaced(TaskRequest req) {
        TaskRequest current = tasksById.get(req.taskId);
        return current != null && current != req;
    }

    /**
     * Replaces the request with an attempt+1 copy, so the old instance now counts as replaced.
     * shouldQueue is evaluated before the offer, because afterwards pending is never empty and the
     * answer would always be true.
     */
    public static void retry(DownloadManager manager, TaskRequest request) {
        synchronized (manager) {
            if (manager.isReplaced(request)) {
                return;
            }
            TaskRequest retry = new TaskRequest(request.taskId, request.spec, request.callback, request.attempt + 1);
            manager.tasksById.put(request.taskId, retry);
            boolean queued = manager.shouldQueue(request.taskId);
            manager.pending.offer(retry);
            manager.pending.size();
            manager.notifyQueued(retry, queued);
            manager.dispatchNext();
        }
    }

    /**
     * Starts at most one request per call; the next start comes from TaskRunner.finish calling
     * back in. A request whose id is still running is rotated to the tail, so for pending [A, B]
     * with A running, B starts and pending becomes [A].
     */
    public final synchronized void dispatchNext() {
        ConcurrentHashMap<String, DownloadTask> runningMap = this.running;
        if (runningMap.size() >= this.maxConcurrent) {
            runningMap.size();
            this.pending.size();
            return;
        }
        if (this.pending.isEmpty()) {
            return;
        }
        // Bounding the loop by the starting size examines each request once, so the rotation
        // cannot loop forever when every waiting id is running.
        int remaining = this.pending.size();
        for (int i = 0; i < remaining; i++) {
            TaskRequest req = this.pending.poll();
            if (req == null) {
                break;
            }
            if (this.running.containsKey(req.taskId)) {
                this.pending.offer(req);
                continue;
            }
            DownloadTask task = buildTask(req);
            // Recorded before submission so the slot counts toward the cap immediately, even
            // before the worker picks the task up.
            this.running.put(req.taskId, task);
            this.running.size();
            this.pending.size();
            DownloadTask dTask = task;
            this.worker.execute(new e_2(this, dTask, req, 4));
            return;
        }
        this.running.size();
        this.pending.size();
    }

    /** Runs one engine task on the worker, handing its events to the request's listener. */
    public static void runTask(DownloadManager manager, DownloadTask task, TaskRequest request) {
        // Builds a fresh TaskRunner for each call, so each engine listener is bound to exactly one
        // request.
        new TaskRunner(manager, task, request).run();
    }

    /**
     * The caller must compute queued before offering the request to pending; otherwise shouldQueue
     * would always report true.
     */
    public final void notifyQueued(TaskRequest request, boolean queued) {
        this.running.size();
        this.pending.size();
        runOnMain(new QueuedNotifier(request, queued));
    }

    /**
     * True when every slot is busy, when anything is already waiting (to keep FIFO order) or when
     * the same id is still running. With maxConcurrent 2, one task running and pending empty, a
     * new id gives false, which leads to onQueued.
     */
    public final boolean shouldQueue(String taskId) {
        ConcurrentHashMap<String, DownloadTask> runningMap = running;
        return runningMap.size() >= maxConcurrent
                || !pending.isEmpty()
                || runningMap.containsKey(taskId);
    }

    @Override
    public synchronized String enqueue(ApkFileInfo spec, DownloadListener downloadListener) {
        String taskIdAudio = spec.taskId;
        if (taskIdAudio == null || taskIdAudio.trim().isEmpty()) {
            taskIdAudio = UUID.randomUUID().toString();
        }
        String url = spec.url;
        if (url == null || url.trim().isEmpty()) {
            IllegalArgumentException err = new IllegalArgumentException("download url is empty");
            runOnMain(new SearchTaskRunnable(downloadListener, taskIdAudio, err, 1));
            return taskIdAudio;
        }
        File dir = spec.dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String taskId = taskIdAudio;
        // Drops an earlier waiting request with the same id so each id waits at most once. A
        // running copy is left alone, and dispatchNext's rotation makes the new request wait for
        // it to end.
        pending.removeIf(task -> taskId.equals(task.taskId));
        boolean queued = shouldQueue(taskId);
        TaskRequest request = new TaskRequest(taskId, spec, downloadListener, 0);
        // Overwriting the entry makes the running TaskRunner's request count as replaced, so its
        // onCompleted/onFailed will not remove this new entry.
        tasksById.put(taskId, request);
        pending.offer(request);
        running.size();
        pending.size();
        notifyQueued(request, queued);
        dispatchNext();
        return taskId;
    }

    @Override
    public synchronized boolean resume(String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            return false;
        }

        if (running.containsKey(taskId)) return true;
        if (containsPending(taskId)) return true;

        TaskRequest req = tasksById.get(taskId);
        if (req == null) return false;

        boolean queued = shouldQueue(taskId);
        pending.offer(req);
        running.size();
        pending.size();
        notifyQueued(req, queued);
        dispatchNext();
        return true;
    }

    @Override
    public synchronized void cancel(String taskId) {
        this.running.containsKey(taskId);
        containsPending(taskId);

        TaskRequest req = tasksById.get(taskId);

        // Removing before stop frees the slot at once. The runner's later running.remove(id, task)
        // then finds no match and cannot evict a newer task with this id.
        DownloadTask running = this.running.remove(taskId);
        if (running != null) {
            running.stop();
        }

        boolean removedPending = pending.removeIf(t -> taskId.equals(t.taskId));
        if (removedPending) {
            TaskRequest fallback = tasksById.remove(taskId);
            if (fallback != null) {
                runOnMain(() -> fallback.callback.onCanceled(taskId));
            }
        } else {
            tasksById.remove(taskId);
        }

        // A request that was not running still gets a DownloadTask built from it, used only to
        // locate its target file. An unknown id, with no request and no running task, deletes
        // nothing.
        if (running == null && req != null) {
            running = buildTask(req);
        }
        if (running != null) {
            try {
                DownloadConfig cfg = DownloadConfig.current();
                // Any exception while dropping the engine's saved entry is ignored, so the file
                // deletion still happens.
                cfg.tasks.remove(running.taskId);
            } catch (Exception ignored) {}
            File target = running.targetFile();
            if (target != null) {
                deleteCacheFiles(target);
                target.getAbsolutePath();
            }
        }
    }

    @Override
    public synchronized void stop(String taskId) {
        this.running.containsKey(taskId);
        containsPending(taskId);
        DownloadTask running = this.running.get(taskId);

        if (running != null) {
            running.stop();
            return;
        }

        TaskRequest req = tasksById.get(taskId);
        if (req != null) {
            boolean removed = pending.removeIf(t -> taskId.equals(t.taskId));
            if (removed) {
                runOnMain(new LauncherTask(req, 1, taskId));
            }
        }
    }


    /**
     * Carries the shouldQueue result computed before the request joined pending. true calls
     * onWaiting and false calls onQueued.
     */
    public static final class QueuedNotifier implements Runnable {
        public final TaskRequest request;
        public final boolean queued;

        public QueuedNotifier(TaskRequest request, boolean queued) {
            this.request = request;
            this.queued = queued;
        }

        @Override
        public void run() {
            // Behind other work the request waits; otherwise it starts now.
            if (queued) {
                request.callback.onWaiting(request.taskId);
            } else {
                request.callback.onQueued(request.taskId);
            }
        }
    }

    /**
     * With no network the error is NETWORK_LOST. A connection abort shortly (60 s) after bytes
     * last arrived is SYSTEM_ABORT. Anything else is NORMAL_ERROR.
     */
    public final DownloadError classify(Throwable e) {
        // If the connectivity lookup throws, the network is assumed available and the message
        // checks decide. The abort check skips SSL, unknown-host and timeout IOExceptions and
        // matches the message in lower case. Example: lastProgressTime 100 000 and now 150 000
        // give since = 50 000 ≤ 60 000, so SYSTEM_ABORT. A lastProgressTime of 0 (no bytes yet) or
        // a backwards clock (since < 0) gives NORMAL_ERROR.
        boolean networkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network active = cm.getActiveNetwork();
                if (active != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(active);
                    networkAvailable = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        } catch (Throwable ignored) {
            networkAvailable = true;
        }
        if (!networkAvailable) {
            return DownloadError.NETWORK_LOST;
        }
        if (e instanceof IOException && !(e instanceof SSLException) && !(e instanceof UnknownHostException)
                && !(e instanceof SocketTimeoutException) && e.getMessage() != null) {
            String lower = e.getMessage().toLowerCase(Locale.US);
            if (lower.contains("software caused connection abort") || lower.contains("econnaborted")) {
                long since = System.currentTimeMillis() - lastProgressTime;
                if (lastProgressTime > 0 && since >= 0 && since <= 60_000L) {
                    return DownloadError.SYSTEM_ABORT;
                }
            }
        }
        return DownloadError.NORMAL_ERROR;
    }

    /** Runs one engine task on the worker and hands its events to the request's listener. */
    public static final class TaskRunner implements Runnable, DownloadTask.Listener {
        public final DownloadManager manager;
        public final DownloadTask task;
        public final TaskRequest request;

        public TaskRunner(DownloadManager manager, DownloadTask task, TaskRequest request) {
            this.manager = manager;
            this.task = task;
            this.request = request;
        }

        @Override
        public void run() {
            task.execute(this);
        }

        /**
         * remove(key, value) deletes the entry only if it still maps to this task, so a newer task
         * started under the same id after a cancel survives. dispatchNext is called outside the
         * block because it takes the monitor itself.
         */
        public final void finish() {
            synchronized (manager) {
                manager.running.remove(request.taskId, task);
            }
            manager.dispatchNext();
        }

        @Override
        public void onStarted(DownloadTask t, long offset, long total) {
            manager.runOnMain(() -> request.callback.onStarted(request.taskId));
            DownloadProgress p = new DownloadProgress(offset, total);
            manager.runOnMain(() -> request.callback.onProgress(request.taskId, p));
        }

        @Override
        public void onProgress(DownloadTask t, long downloaded, long total) {
            // Stamped on the worker thread before posting, for classify to read.
            manager.lastProgressTime = System.currentTimeMillis();
            DownloadProgress p = new DownloadProgress(downloaded, total);
            manager.runOnMain(() -> request.callback.onProgress(request.taskId, p));
        }

        @Override
        public void onCompleted(DownloadTask t, File file) {
            manager.tasksById.remove(request.taskId, request);
            finish();
            manager.runOnMain(() -> request.callback.onCompleted(file, request.taskId));
        }

        @Override
        public void onStopped(DownloadTask t) {
            finish();
            manager.runOnMain(() -> request.callback.onCanceled(request.taskId));
        }

        @Override
        public void onFailed(DownloadTask t, Exception error) {
            // A saved part the server no longer accepts (416) was dropped: start over once.
            if (error instanceof UnhandledResponseCodeException && error.getMessage() != null
                    && error.getMessage().contains("internal 416 ") && request.attempt < 1
                    && !manager.isReplaced(request)) {
                synchronized (manager) {
                    // The slot is cleared without finish, since retry itself re-queues and calls
                    // dispatchNext under the monitor.
                    manager.running.remove(request.taskId, task);
                }
                retry(manager, request);
                return;
            }
            // A failed request leaves tasksById as a finished one does: resume then restores the task anew.
            manager.tasksById.remove(request.taskId, request);
            // Classified on the worker thread before the slot is released, then reported with the
            // error on the main thread.
            DownloadError reason = manager.classify(error);
            finish();
            manager.runOnMain(() -> request.callback.onFailed(request.taskId, error, reason));
        }
    }
}
