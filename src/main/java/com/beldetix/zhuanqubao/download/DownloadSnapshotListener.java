/*
 * Turns a task-list snapshot from the download manager into one of three reactions chosen by kind.
 * Kind 0 starts the foreground service through a controller, kind 1 forwards the list to the
 * service, and any other value hands it to the notifier. The target's type must match kind, since
 * each branch casts it without a check.
 */
package com.beldetix.zhuanqubao.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

import app.download3.DownloadManager2;
import app.download3.DownloadTask;

public final class DownloadSnapshotListener implements DownloadManager2.TaskListObserver {
    public final int kind;
    public final Object target;

    public DownloadSnapshotListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onTasksChanged(List tasks) {
        switch (kind) {
            case 0: {
                // Start the foreground service when a download becomes active.
                DownloadForegroundController controller = (DownloadForegroundController) target;
                boolean hasActive = false;
                // The scan stops at the first task that is downloading, waiting or queued; an
                // empty list leaves hasActive false.
                for (Object item : tasks) {
                    DownloadTask.TaskStatus status = ((DownloadTask) item).status;
                    if (status == DownloadTask.TaskStatus.DOWNLOADING
                            || status == DownloadTask.TaskStatus.WAITING
                            || status == DownloadTask.TaskStatus.QUEUED) {
                        hasActive = true;
                        break;
                    }
                }
                if (hasActive && !controller.serviceRunning) {
                    Context c = controller.appContext;
                    try {
                        Intent svc = new Intent(c, DownloadForegroundService.class);
                        // API 26 and above use startForegroundService; older versions use
                        // startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            c.startForegroundService(svc);
                        } else {
                            c.startService(svc);
                        }
                    } catch (Exception ignore) {}
                }
                // The flag follows hasActive after every snapshot, whether or not the start call
                // succeeded. A start is therefore tried only when snapshots go from no active task
                // to at least one.
                controller.serviceRunning = hasActive;
                return;
            }
            case 1: {
                DownloadForegroundService.forwardSnapshot((DownloadForegroundService) target, tasks);
                return;
            }
            default: {
                ((AppNotifier) target).updateTasks(tasks);
                return;
            }
        }
    }
}
