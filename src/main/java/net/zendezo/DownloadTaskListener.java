/*
 * Abstract download listener that keeps per-task session state and turns download engine events
 * into manager actions: resume retries with backoff, cache cleanup and restart, and results posted
 * to the main thread. The constructor picks what the single store field holds: mode 1 makes it a
 * bounded event deque used only by enqueueEvent, any other mode makes it a DownloadSession whose
 * listener is this object. Every other method casts store to DownloadSession and session.listener
 * to PluginLaunchWatchdog, so those methods assume session mode and a PluginLaunchWatchdog
 * subclass. onTaskStart registers a SessionEntry in the pool, onBlockProgress adds bytes to it,
 * onResumeFailed, onRetry and onBlockDone update its flags, and onError removes it and dispatches
 * the outcome.
 */
package net.zendezo;

import app.io.Util;

import app.runner.CallbackRunnable;
import app.runner.CancelDispatch;
import app.runner.DispatchTask;
import app.runner.StartDispatch;

import app.task.DispatchRunnable;

import com.beldetix.zhuanqubao.core.init.shadow.launcher.LauncherTask;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.fragment.app.f_2;
import androidx.fragment.app.g_2;

import tracking.DownloadSession;
import tracking.SessionPool;

import download.DownloadError;
import download.DownloadManager;
import download.DownloadProgress;
import download.PluginLaunchWatchdog;

import events.PooledEvent;

import transfer.DownloadListener;
import transfer.DownloadTask;

import breakpoint.BlockStore;

import outcome.ErrorInfo;
import outcome.ErrorType;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLException;

public abstract class DownloadTaskListener implements DownloadListener {
    /**
     * Holds an ArrayDeque of PooledEvent in mode 1 or a DownloadSession in any other mode; calling
     * a method meant for the other mode makes its cast throw ClassCastException.
     */
    public final Object store;

    public DownloadTaskListener(int mode) {
        switch (mode) {
            case 1: {
                char[] chars = Util.CHARS;
                // Capacity 20 matches the cap enforced in enqueueEvent.
                this.store = new ArrayDeque<PooledEvent>(20);
                break;
            }

            default: {
                DownloadSession session = new DownloadSession();
                this.store = session;
                // The session points back at this listener so every handler can reach the watchdog
                // through session.listener.
                session.listener = this;
                break;
            }
        }

    }

    @Override
    public void onResumeFailed(DownloadTask task, BlockStore info, ErrorInfo cause) {
        DownloadSession session = (DownloadSession) this.store;
        SessionPool<DownloadSession.SessionEntry> sessionPool = session.pool;
        DownloadSession.SessionEntry sessionEntry = sessionPool.find(task);
        // No entry means onTaskStart never registered this task or onError already removed it, so
        // nothing is updated.
        if (sessionEntry == null) {
            return;
        }
        sessionEntry.applyInfo(info);
        // Handling runs only when the entry was already initialized, by an earlier call here or by
        // onBlockDone; a fresh entry only gets the flags set at the end.
        if (sessionEntry.initialized) {
            DownloadTaskListener listener = session.listener;
            if (listener != null) {
                PluginLaunchWatchdog watchdog = (PluginLaunchWatchdog) listener;
                DownloadManager manager = watchdog.manager;
                DownloadManager.TaskRequest request = watchdog.request;
                if (watchdog.isBlocked()) {
                    cause.name();
                } else if (manager.isCancelled(request)) {
                    watchdog.cancel();
                    manager.running.remove(request.taskId, task);
                    cause.name();
                    watchdog.flushQueue();
                } else {
                    int attempt = watchdog.retryCount;
                    // retryCount counts resume attempts already scheduled for this watchdog; once
                    // it reaches manager.maxRetries the task is abandoned.
                    if (attempt < manager.maxRetries) {
                        // Example: with retryDelayMs 1000 and attempt 0, 1 and 2, the delays
                        // computed below are 1000, 2000 and 4000 ms; attempt is the value before
                        // this increment.
                        watchdog.retryCount = attempt + 1;
                        // exponential backoff between resume attempts
                        long delay = manager.retryDelayMs * (1L << attempt);
                        cause.name();
                        LauncherTask pending = watchdog.resumeTask;
                        // A resume already posted is removed first, so at most one LauncherTask
                        // per watchdog waits on the main handler.
                        if (pending != null) {
                            watchdog.resumeTask = null;
                            watchdog.manager.mainHandler.removeCallbacks(pending);
                        }
                        // The new task is kept in resumeTask so the next failure can cancel it
                        // before posting its own.
                        LauncherTask resume = watchdog.resumeTask = new LauncherTask(watchdog, request, task, 2);
                        manager.mainHandler.postDelayed(resume, delay);
                    } else {
                        // Out of retries: the request leaves both the running and by-id maps,
                        // paused is set so later terminal events report nothing, and the failure
                        // is posted to the main thread.
                        watchdog.cancel();
                        manager.running.remove(request.taskId, task);
                        manager.tasksById.remove(request.taskId, request);
                        watchdog.paused = true;
                        IllegalStateException error = new IllegalStateException("Resume failed: " + cause.name());
                        cause.name();
                        manager.runOnMain(new f_2(request, 6, error));
                        watchdog.flushQueue();
                    }
                }
            }
        }
        // These flags are set on every call that found an entry, whichever branch ran above.
        sessionEntry.initialized = Boolean.TRUE;
        sessionEntry.resumed = Boolean.FALSE;
        sessionEntry.firstConnect = Boolean.TRUE;
    }

    @Override
    public void onHeadersReceived(DownloadTask downloadTask, Map map) {
    }

    @Override
    public void onRetry(DownloadTask downloadTask, int i, int i1, Map map) {
        DownloadSession session = (DownloadSession) store;
        SessionPool<DownloadSession.SessionEntry> sessionPool = session.pool;
        downloadTask.getInfo();

        DownloadSession.SessionEntry sessionEntry = sessionPool.find(downloadTask);
        if (sessionEntry != null) {
            if (sessionEntry.resumed && sessionEntry.firstConnect) {
                sessionEntry.firstConnect = Boolean.FALSE;
            }

            if (session.listener != null) {
                sessionEntry.downloaded.get();
            }
        }
    }

    @Override
    public void onError(final DownloadTask task, final ErrorType errorType, final Exception e) {
        int ordinal;

        PluginLaunchWatchdog watchdog;
        final BlockStore blockVersion;

        DownloadSession session = (DownloadSession) this.store;

        SessionPool sessionPool = session.pool;
        blockVersion = task.getInfo();

        int localTaskId = task.id;
        SessionPool.Item expected;

        // Removal holds the pool's lock, the same lock onTaskStart holds while adding, and checks
        // the single slot before the map, matching the order entries are placed.
        synchronized (sessionPool) {
            if (sessionPool.single != null && sessionPool.single.id == localTaskId) {
                expected = sessionPool.single;
                sessionPool.single = null;
            } else {
                expected = (SessionPool.Item) sessionPool.entries.get(localTaskId);
                sessionPool.entries.remove(localTaskId);
            }
        }

        if (expected == null) {
            DownloadSession.SessionEntry sessionEntry2 = new DownloadSession.SessionEntry(localTaskId);
            expected = sessionEntry2;

            if (blockVersion != null) {
                sessionEntry2.applyInfo(blockVersion);
            }
        }

        DownloadSession.SessionEntry sessionEntry = (DownloadSession.SessionEntry) expected;

        DownloadTaskListener downloadTaskListener = session.listener;
        // Without a listener the entry is still removed, but no outcome is reported.
        if (downloadTaskListener == null) {
            return;
        } else {
            watchdog = (PluginLaunchWatchdog) ((TrackedDownloadListener) downloadTaskListener);
            ordinal = errorType.ordinal();

            switch (ordinal) {
                case 1:
                case 5:
                    // The watchdog is stopped and the task dropped from running before choosing
                    // between a restart and a reported error.
                    watchdog.cancel();
                    watchdog.manager.running.remove(watchdog.request.taskId, task);

                    // a corrupt block record is cleared and the download restarted once
                    if (!watchdog.manager.isCancelled(watchdog.request) && watchdog.request.retries < 1) {
                        // The restart also needs an exception message containing both block-info
                        // and offset, compared in lowercase; retries < 1 limits it to a request
                        // not yet retried, and a cancelled request is never restarted this way.
                        String blockMessage = e != null ? e.getMessage() : null;
                        if (blockMessage != null) {
                            String blockLower = blockMessage.toLowerCase(Locale.US);
                            if (blockLower.contains("block-info") && blockLower.contains("offset")) {
                                File brokenFile = new File(task.directory, task.filename.value);
                                brokenFile.getAbsolutePath();
                                e.getMessage();
                                // Cache files for the target path are deleted before the retry so
                                // the engine starts without the stored block record; returning
                                // skips the error report and leaves paused unset.
                                DownloadManager.deleteCacheFiles(brokenFile);
                                DownloadManager.retry(watchdog.manager, watchdog.request);
                                return;
                            }
                        }
                    }

                    // paused stops a second terminal report for the same watchdog; only the first
                    // terminal path sets it and dispatches.
                    if (!watchdog.paused) {
                        watchdog.paused = true;

                        ConcurrentHashMap<Integer, DownloadManager.TaskRequest> taskById = watchdog.manager.tasksById;
                        DownloadManager.TaskRequest taskRequest3 = watchdog.request;
                        taskById.remove(taskRequest3.taskId, taskRequest3);

                        DownloadManager downloadManager3 = watchdog.manager;
                        long currentTimeMillis = System.currentTimeMillis();
                        long lastProgressTime2 = downloadManager3.reporter.lastProgressTime;

                        // 0 means no active network with internet capability; 1 means connected or
                        // that the lookup itself failed.
                        int networkAvailable2 = 0;

                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) downloadManager3.context.getSystemService("connectivity");
                            if (connectivityManager != null) {
                                Network activeNetwork = connectivityManager.getActiveNetwork();
                                if (activeNetwork != null) {
                                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                        networkAvailable2 = 1;
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                            networkAvailable2 = 1;
                        }

                        // No network gives NETWORK_LOST; an IOException whose lowercase message
                        // mentions a software-caused connection abort or econnaborted gives
                        // SYSTEM_ABORT only if progress was seen in the last 60 s; everything
                        // else, including a null exception, SSL, unknown host and timeouts, stays
                        // NORMAL_ERROR.
                        DownloadError cause2 = DownloadError.NORMAL_ERROR;
                        if (networkAvailable2 == 0) {
                            cause2 = DownloadError.NETWORK_LOST;
                        } else {
                            boolean isUnknownError = e == null;

                            boolean isKnownSslError = (e instanceof SSLException) || (e instanceof UnknownHostException);
                            boolean isTimeout = e instanceof SocketTimeoutException;
                            boolean isSystemAbort = false;
                            if (!isUnknownError) {
                                if (!isKnownSslError) {
                                    if (!isTimeout) {
                                        if (e instanceof IOException) {
                                            String message = e.getMessage();
                                            if (message != null) {
                                                String lower = message.toLowerCase(Locale.US);

                                                isSystemAbort = lower.contains("software caused connection abort") || lower.contains("econnaborted");
                                            }

                                            if (isSystemAbort) {
                                                long timeSinceLastData = currentTimeMillis - lastProgressTime2;
                                                // Example: last progress at 1,000,000 ms and now
                                                // 1,045,000 ms gives 45,000 ms, within 60,000, so
                                                // SYSTEM_ABORT; a last progress time of 0 or a clock
                                                // that moved backwards keeps NORMAL_ERROR.
                                                boolean isRecent = lastProgressTime2 > 0 && timeSinceLastData >= 0 && timeSinceLastData <= 60000;

                                                if (isRecent) {
                                                    cause2 = DownloadError.SYSTEM_ABORT;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        cause2.toString();
                        downloadManager3.runOnMain(new DispatchTask(watchdog.request, e, cause2, 8));
                        watchdog.flushQueue();
                    }

                    break;


                case 2:
                    watchdog.cancel();
                    DownloadManager canceledManager = watchdog.manager;
                    DownloadManager.TaskRequest canceledRequest = watchdog.request;
                    canceledManager.running.remove(canceledRequest.taskId, task);
                    watchdog.reportProgress(task, canceledRequest);

                    // restartAfterCancel turns this cancel into one restart: the flag is cleared,
                    // the request is retried unless the manager marks it cancelled, and no cancel
                    // callback is sent.
                    if (watchdog.restartAfterCancel) {
                        watchdog.restartAfterCancel = false;
                        if (!canceledManager.isCancelled(canceledRequest)) {
                            DownloadManager.retry(canceledManager, canceledRequest);
                        }
                        break;
                    }
                    // A paused watchdog has already reported its outcome, so a later cancel sends
                    // nothing.
                    if (watchdog.paused) {
                        break;
                    }
                    watchdog.paused = true;
                    canceledManager.runOnMain(new CancelDispatch(20, canceledRequest));
                    watchdog.flushQueue();
                    break;
                case 3:
                case 4:
                    // Unlike the cancel path, the running entry is removed only after paused is
                    // first set, so a repeated event leaves the maps alone.
                    PluginLaunchWatchdog callbackHandler = (PluginLaunchWatchdog) ((TrackedDownloadListener) downloadTaskListener);

                    callbackHandler.cancel();
                    callbackHandler.reportProgress(task, callbackHandler.request);

                    if (callbackHandler.paused) {
                        break;
                    }
                    callbackHandler.paused = true;


                    callbackHandler.manager.running.remove(callbackHandler.request.taskId, task);
                    ConcurrentHashMap concurrentHashMap = callbackHandler.manager.tasksById;
                    DownloadManager.TaskRequest request = callbackHandler.request;

                    concurrentHashMap.remove(request.taskId, request);
                    File cacheFile = new File(task.directory, task.filename.value);
                    boolean cacheFileExists = cacheFile.exists();

                    // A missing target file means nothing usable was written: leftover cache files
                    // and the task's cache entry are cleared and the request is retried; an
                    // existing file is handed to the main thread instead.
                    if (!cacheFileExists) {
                        cacheFile.getAbsolutePath();

                        DownloadManager.deleteCacheFiles(cacheFile);

                        callbackHandler.removeFromCache(task);
                        DownloadManager.retry(callbackHandler.manager, callbackHandler.request);

                        callbackHandler.flushQueue();
                    } else {
                        cacheFile.getAbsolutePath();

                        DownloadManager downloadManager = callbackHandler.manager;
                        DownloadManager.TaskRequest taskRequest = callbackHandler.request;

                        downloadManager.runOnMain(new g_2(
                                taskRequest,
                                11,
                                cacheFile
                        ));
                        callbackHandler.flushQueue();
                    }
                    break;

                // Same file check as ordinals 3 and 4 but without reporting progress first, and an
                // existing file is delivered through DispatchRunnable.
                case 0:
                    watchdog.cancel();

                    if (!watchdog.paused) {
                        watchdog.paused = true;
                        watchdog.manager.running.remove(watchdog.request.taskId, task);
                        ConcurrentHashMap<Integer, DownloadManager.TaskRequest> tasksById = watchdog.manager.tasksById;
                        DownloadManager.TaskRequest taskRequest2 = watchdog.request;

                        tasksById.remove(taskRequest2.taskId, taskRequest2);
                        File file2 = new File(
                                task.directory,
                                task.filename.value
                        );
                        boolean deleted2 = file2.exists();

                        if (!deleted2) {
                            file2.getAbsolutePath();

                            DownloadManager.deleteCacheFiles(file2);

                            watchdog.removeFromCache(task);
                            DownloadManager.retry(watchdog.manager, watchdog.request);

                            watchdog.flushQueue();
                        } else {
                            file2.getAbsolutePath();
                            DownloadManager downloadManager5 = watchdog.manager;
                            DownloadManager.TaskRequest taskRequest4 = watchdog.request;
                            downloadManager5.runOnMain(new DispatchRunnable(
                                    taskRequest4,
                                    10,
                                    file2
                            ));
                            watchdog.flushQueue();
                        }

                    }
                    break;

                default:
                    errorType.toString();
            }
            return;
        }

    }

    @Override
    public void onBlockProgress(final DownloadTask task, final int index, final long currentSize) {
        DownloadSession session = (DownloadSession) this.store;
        SessionPool<DownloadSession.SessionEntry> sessionPool = ((DownloadSession) this.store).pool;
        task.getInfo();

        DownloadSession.SessionEntry sessionEntry = sessionPool.find(task);

        if (sessionEntry != null) {
            AtomicLong atomicLong = sessionEntry.downloaded;
            atomicLong.addAndGet(currentSize);
            if (session.listener != null) {
                long totalDownloaded = atomicLong.get();
                long totalSize = sessionEntry.totalLength;

                PluginLaunchWatchdog callbackObj = (PluginLaunchWatchdog) session.listener;
                if (callbackObj.isBlocked()) {
                    return;
                }
                // checkTime keeps the highest total seen and startTime the moment it last grew;
                // example: totals 100, 100, 250 update startTime on the first and third calls
                // only.
                if (totalDownloaded > callbackObj.checkTime) {
                    callbackObj.checkTime = totalDownloaded;
                    callbackObj.startTime = System.currentTimeMillis();
                }
                DownloadProgress downloadProgress = new DownloadProgress(
                        totalDownloaded, totalSize
                );

                callbackObj.manager.runOnMain(new CallbackRunnable(
                        callbackObj.request, 10, downloadProgress

                ));
            }
        }
    }

    @Override
    public void onBlockDone(DownloadTask downloadTask, BlockStore info) {
        DownloadSession downloadSession = (DownloadSession) this.store;
        SessionPool<DownloadSession.SessionEntry> sessionPool = downloadSession.pool;
        DownloadSession.SessionEntry sessionEntry = sessionPool.find(downloadTask);

        if (sessionEntry != null) {
            sessionEntry.applyInfo(info);
            sessionEntry.initialized = sessionEntry.resumed = sessionEntry.firstConnect = Boolean.TRUE;
        }
    }

    @Override
    public void onBlockStarted(DownloadTask downloadTask, int i, long j) {
    }

    @Override
    public void onBlockFinished(DownloadTask downloadTask, int i, long j) {
    }

    @Override
    public void onBlockHeadersReceived(DownloadTask downloadTask, int i, Map map) {
    }

    @Override
    public void onBlockConnected(DownloadTask downloadTask, int i, Map map) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        DownloadSession session = (DownloadSession) this.store;
        SessionPool sessionPool = session.pool;

        final DownloadSession.SessionEntry sessionEntry2 = new DownloadSession.SessionEntry(task.id);

        synchronized (sessionPool) {
            // The first registered task takes the single slot and later ones go to the map;
            // onError checks both in the same order.
            if (sessionPool.single == null) {
                sessionPool.single = sessionEntry2;
            } else {
                sessionPool.entries.put(task.id, sessionEntry2);
            }
        }
        DownloadTaskListener listener = session.listener;

        if (listener == null) {
            return;
        }
        PluginLaunchWatchdog watchdog = (PluginLaunchWatchdog) (TrackedDownloadListener) listener;

        if (!watchdog.isBlocked()) {
            watchdog.task = task;
            watchdog.startTime = System.currentTimeMillis();

            watchdog.manager.mainHandler.postDelayed(
                    watchdog.watchdog, 5000L
            );

            String taskFile = watchdog.task.filename.value;
            watchdog.manager.running.size();
            watchdog.manager.pending.size();

            watchdog.manager.runOnMain(new StartDispatch(
                    21,
                    watchdog.request
            ));
            return;
        }
        // A blocked watchdog gets no start event, and the engine task is cancelled.
        task.cancel();
    }

    /**
     * Only valid in mode 1; once 20 events are queued, further events are dropped instead of
     * growing the deque.
     */
    public void enqueueEvent(PooledEvent taskResultHandler) {
        ArrayDeque<PooledEvent> dq = (ArrayDeque<PooledEvent>) this.store;

        if (dq.size() < 20) {
            dq.offer(taskResultHandler);
        }
    }

}
