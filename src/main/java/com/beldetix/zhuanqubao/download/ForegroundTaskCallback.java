/*
 * Turns a DownloadTaskManager task-list change into one of three actions chosen by kind. It either
 * starts the download service through a DownloadForegroundController, forwards the snapshot to a
 * DownloadForegroundService, or runs a stored Runnable. The target is cast on every call, so its
 * type must match kind.
 */
package com.beldetix.zhuanqubao.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Iterator;
import java.util.List;

import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;

public final class ForegroundTaskCallback implements DownloadTaskManager.TaskListListener
{
    // kind selects the target: 0 a DownloadForegroundController, 1 a DownloadForegroundService, otherwise a Runnable[] holder
    public final int kind;
    public final Object target;

    public ForegroundTaskCallback(int i, Object obj)
    {
        kind = i;
        target = obj;
    }

    @Override
    public final void onTasksChanged(List paramList)
    {
        switch(kind)
        {
        case 0:
            {
                DownloadForegroundController downloadforegroundcontroller = (DownloadForegroundController)target;
                Iterator iterator = paramList.iterator();
                boolean flag;
                // Finds whether any task is still active. For example, [COMPLETED, QUEUED] sets
                // flag to true, while [COMPLETED, INSTALL_READY] leaves it false.
                while(true)
                {
                    if(!iterator.hasNext())
                    {
                        flag = false;
                        break;
                    }
                    DownloadTask.DownloadState downloadstate = ((DownloadTask)iterator.next()).state;
                    if(downloadstate == DownloadTask.DownloadState.DOWNLOADING || downloadstate == DownloadTask.DownloadState.WAITING || downloadstate == DownloadTask.DownloadState.QUEUED)
                    {
                        flag = true;
                        break;
                    }
                }
                // The service is started only when activity begins after a snapshot with none, so
                // later changes during the same burst of downloads do not resend the start intent.
                if(flag && !downloadforegroundcontroller.serviceRunning)
                {
                    Context context = downloadforegroundcontroller.context;
                    try
                    {
                        Intent intent = new Intent(context, DownloadForegroundService.class);
                        // From API 26, a background app must use startForegroundService, which
                        // obliges the service to call startForeground soon after it starts.
                        if(Build.VERSION.SDK_INT >= 26)
                            ContextCompat.startForegroundService(context, intent);
                        else
                            context.startService(intent);
                    }
                    catch(Exception _ex)
                    {
                    }
                }
                // Set even when the start threw, so no new start is tried until a snapshot with no
                // active task resets the flag to false.
                downloadforegroundcontroller.serviceRunning = flag;
                return;
            }
        case 1:
            DownloadForegroundService.dispatchSnapshot((DownloadForegroundService)target, paramList);
            return;
        // Element 0 is read at call time, so the Runnable stored there when the list changes is
        // the one that runs.
        default:
            ((Runnable[])target)[0].run();
            return;
        }
    }
}
