/*
 * Holds what ForegroundTaskCallback kind 0 needs to start DownloadForegroundService.
 * serviceRunning records whether the last snapshot had active downloads, so a start happens only
 * when activity begins; the application context is kept.
 */
package com.beldetix.zhuanqubao.download;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.store.download.DownloadTaskManager;

public final class DownloadForegroundController {
    public final Context context;
    public boolean hasPending;
    public boolean serviceRunning;
    public final DownloadTaskManager taskStore;

    public DownloadForegroundController(@ApplicationContext Context context, DownloadTaskManager downloadTaskManager) {
        this.context = context.getApplicationContext();
        this.taskStore = downloadTaskManager;
    }
}
