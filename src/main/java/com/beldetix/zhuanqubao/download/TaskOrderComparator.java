/*
 * Adapts DownloadForegroundService.compareTasks to a raw Comparator; both arguments must be
 * DownloadTask instances.
 */
package com.beldetix.zhuanqubao.download;

import java.util.Comparator;

import app.store.download.DownloadTask;

public final class TaskOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return DownloadForegroundService.compareTasks((DownloadTask) obj, (DownloadTask) obj2);
    }
}
