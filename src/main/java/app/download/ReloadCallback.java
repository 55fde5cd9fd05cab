/*
 * Task-list observer that ignores the list it receives. On every change it queues a new
 * TaskRunnable, built from 16 and the owning manager, on that manager's executor.
 */
package app.download;

import java.util.List;

import app.download3.DownloadManager2;
import app.task.TaskRunnable;

public final class ReloadCallback implements DownloadManager2.TaskListObserver {
   public final DownloadManager owner;

   public ReloadCallback(DownloadManager owner) {
      this.owner = owner;
   }

   @Override
   public final void onTasksChanged(List tasks) {
      DownloadManager owner = this.owner;
      TaskRunnable task = new TaskRunnable(16, owner);
      owner.executor.execute(task);
   }
}
