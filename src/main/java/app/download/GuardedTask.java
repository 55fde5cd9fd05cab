/*
 * Entry point of a reload that allows at most one load per shared running flag. Unless cancelled,
 * it claims the flag with compareAndSet and hands a FetchTask to the manager's executor. If a load
 * already holds the flag, it instead records a pending request, which that FetchTask honours when
 * it finishes. The flags and the rerun array are shared with that FetchTask.
 */
package app.download;

import com.beldetix.zhuanqubao.mine.viewmodel.DownloadListCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedTask implements Runnable {
   public final DownloadManager owner;
   public final AtomicBoolean cancelled;
   public final AtomicBoolean running;
   public final AtomicBoolean pending;
   public final DownloadListCallback callback;
   public final Runnable[] rerun;

   public GuardedTask(DownloadListCallback callback, AtomicBoolean cancelled, AtomicBoolean running, AtomicBoolean pending, DownloadManager owner, Runnable[] rerun) {
      this.owner = owner;
      this.cancelled = cancelled;
      this.running = running;
      this.pending = pending;
      this.callback = callback;
      this.rerun = rerun;
   }

   @Override
   public final void run() {
      DownloadManager owner = this.owner;
      AtomicBoolean cancelled = this.cancelled;
      if (!cancelled.get()) {
         AtomicBoolean running = this.running;
         boolean started = running.compareAndSet(false, true);
         AtomicBoolean pending = this.pending;
         if (!started) {
            // a load is already in progress; ask it to run once more when done
            pending.set(true);
         } else {
            owner.executor.execute(new FetchTask(this.callback, cancelled, running, pending, owner, this.rerun));
         }
      }
   }
}
