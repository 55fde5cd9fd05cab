package com.beldetix.zhuanqubao.download;

import java.util.Comparator;

import app.store.download.DownloadTask;

/**
 * Sorts oldest first by startTime (when the task was created). Long.compare avoids the overflow a subtraction could cause.
 */
public final class TaskTimeComparator implements Comparator {
    public final int compare(Object obj, Object obj2) {
        return Long.compare(((DownloadTask) obj).startTime, ((DownloadTask) obj2).startTime);
    }
}
