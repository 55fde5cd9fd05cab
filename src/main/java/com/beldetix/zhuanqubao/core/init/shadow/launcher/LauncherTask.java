package com.beldetix.zhuanqubao.core.init.shadow.launcher;

import android.database.sqlite.SQLiteException;

import java.util.concurrent.Future;

import app.wechat.WeChatAuthService;
import concurrent.CancelableFuture;
import download.DownloadManager;
import download.DownloadProgress;
import download.PluginLaunchWatchdog;
import futures.ResultFuture;
import observer.WatchdogObserver;
import app.store.download.DownloadStateListener;
import store.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.Record;
import work.RequestWrapper;

/**
 * 按 opcode 分派到不同目标的 Runnable。
 */
public final class LauncherTask implements Runnable {
    /**
     * opcode picks the branch of run(), and target and argument must have the types that branch
     * casts to, or run() throws ClassCastException.
     */
    public final int opcode;
    public final Object target;
    public final Object argument;

    public LauncherTask(Object target, int opcode, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    // 第二个参数不使用
    public LauncherTask(Object target, Object extra, Object argument, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                // This is the route by which releaseLaunchState reaches the private handler, so
                // the release runs on whichever looper the task was posted to.
                PluginLauncher.runReleaseLaunchState((PluginLauncher) target, (String) argument);
                break;
            case 1: {
                DownloadManager.TaskRequest request = (DownloadManager.TaskRequest) target;
                String taskId = (String) argument;
                request.callback.notifyTask(taskId);
                break;
            }
            case 2: {
                PluginLaunchWatchdog watchdog = (PluginLaunchWatchdog) target;
                WatchdogObserver observer = (WatchdogObserver) argument;
                // pendingLaunch is cleared even when the watchdog is blocked; only the observer
                // notification depends on the blocked check.
                watchdog.pendingLaunch = null;
                if (!watchdog.isBlocked()) {
                    observer.onPendingCleared(watchdog);
                }
                break;
            }
            case 3: {
                DownloadManager.TaskRequest request = (DownloadManager.TaskRequest) target;
                DownloadProgress progress = (DownloadProgress) argument;
                request.callback.notifyProgress(request.taskId, progress);
                break;
            }
            case 4: {
                RequestWrapper host = (RequestWrapper) target;
                Future future = (CancelableFuture) argument;
                // The passed future is cancelled with interruption only while the host's future
                // still holds a ProgressState; in any other state nothing happens.
                if (host.future.value instanceof ResultFuture.ProgressState) {
                    future.cancel(true);
                }
                break;
            }
            case 5:
                ((WeChatAuthService) target).onError((Throwable) argument);
                break;
            case 6: {
                DownloadTaskManager manager = (DownloadTaskManager) target;
                String key = (String) argument;
                try {
                    manager.store.delete(key);
                } catch (SQLiteException e) {
                }
                break;
            }
            case 7: {
                DownloadTaskManager manager = (DownloadTaskManager) target;
                Record record = (Record) argument;
                manager.store.insert(record);
                break;
            }
            // Every opcode outside 0 to 7 lands here, so target must then be a
            // DownloadStateListener and argument a DownloadTask.
            default:
                ((DownloadStateListener) target).onStateChanged((DownloadTask) argument);
        }
    }
}
