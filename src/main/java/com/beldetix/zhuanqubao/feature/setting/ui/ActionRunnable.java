/*
 * Packs three untyped arguments and a kind code into one Runnable, so callers can post any of
 * three actions through a single class. Each branch casts the arguments to the types it needs, so
 * arguments of the wrong type fail with a ClassCastException only when run executes.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;

import download.DownloadTask;
import logcat.LogcatUploadCallback;
import logcat.LogcatUploadTask;

// Runs one of several deferred actions, chosen by kind, on its three arguments.
public final class ActionRunnable implements Runnable {
    public final Object first;

    /**
     * Kind 0 prepares the logcat payload, 1 attaches an upload callback to a download task, and
     * any other value fires the startup watchdog.
     */
    public final int kind;

    public final Object second;

    public ActionRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public final Object third;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UploadLogcatFragment.prepareLogPayload((UploadLogcatFragment) this.first, (Context) this.second, (String) this.third);
                return;
            case 1: {
                LogcatUploadTask uploadTask = (LogcatUploadTask) this.first;
                DownloadTask downloadTask = (DownloadTask) this.second;
                LogcatUploadTask.LogcatUploadListener listener = (LogcatUploadTask.LogcatUploadListener) this.third;
                // The callback is built from the upload task and the listener, then installed on
                // the download task.
                downloadTask.setCallback(new LogcatUploadCallback(uploadTask, listener));
                return;
            }
            default:
                AppStartupCheckViewModel.onWatchdogFired((AppStartupCheckViewModel) this.first, (LiveData) this.second, (String) this.third);
                return;
        }
    }
}
