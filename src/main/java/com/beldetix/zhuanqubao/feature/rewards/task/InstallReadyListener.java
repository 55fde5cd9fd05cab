/*
 * Records, once per pending entry, the elapsed-realtime moment its package's download task is seen
 * in the INSTALL_READY state. The listener locks the owning DwellRewardTracker, so pendingEntries
 * is read and changed under the owner's monitor.
 */
package com.beldetix.zhuanqubao.feature.rewards.task;

import android.os.SystemClock;

import java.util.List;

import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;

/**
 * 下载任务列表变化时，为待处理条目记录进入 INSTALL_READY 的时刻。
 */
public final class InstallReadyListener implements DownloadTaskManager.TaskListListener {
    public final DwellRewardTracker owner;

    public InstallReadyListener(DwellRewardTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onTasksChanged(List<DownloadTask> tasks) {
        synchronized (owner) {
            if (owner.pendingEntries.isEmpty()) {
                return; // 无待处理条目
            }
            for (DownloadTask task : tasks) {
                if (task.state != DownloadTask.DownloadState.INSTALL_READY) {
                    continue;
                }
                String pkg = task.packageName;
                if (pkg == null) {
                    continue;
                }
                DwellRewardTracker.PendingEntry entry = owner.pendingEntries.get(pkg);
                if (entry == null || entry.registeredAtElapsed != 0L) {
                    continue; // 非待处理条目或已记录过则跳过
                }
                long now = SystemClock.elapsedRealtime();
                // The stamp uses elapsedRealtime, which is unaffected by wall clock changes.
                entry.registeredAtElapsed = now;
            }
        }
    }
}
