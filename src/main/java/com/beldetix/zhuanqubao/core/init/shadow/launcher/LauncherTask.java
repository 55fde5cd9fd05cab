package com.beldetix.zhuanqubao.core.init.shadow.launcher;

import download.DownloadManager;
import app.store.download.DownloadStateListener;
import app.store.download.DownloadTask;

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
                request.callback.onCanceled(taskId);
                break;
            }
            // Opcodes 2 to 7 (the plugin launch watchdog, download progress, a work request's
            // cancel, the WeChat auth error and the download store's delete and insert) are built
            // by no call site any more.
            // Every other opcode lands here, so target must then be a DownloadStateListener and
            // argument a DownloadTask.
            default:
                ((DownloadStateListener) target).onTask((DownloadTask) argument);
        }
    }
}
