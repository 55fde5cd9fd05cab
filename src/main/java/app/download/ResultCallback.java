/*
 * Task-list observer that ignores the list and runs rerun[0]. The slot is read at call time, so it
 * may be filled after construction.
 */
package app.download;

import java.util.List;

import app.download3.DownloadManager2;

public final class ResultCallback implements DownloadManager2.TaskListObserver {
   public final Runnable[] rerun;

   public ResultCallback(Runnable[] rerun) {
      this.rerun = rerun;
   }

   @Override
   public final void onTasksChanged(List tasks) {
      this.rerun[0].run();
   }
}
