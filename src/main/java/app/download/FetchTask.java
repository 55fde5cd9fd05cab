/*
 * Background half of a coalesced reload: it loads the download list from the manager and, unless
 * cancelled, posts either the list or the error to the callback on the main handler. It then
 * releases the running flag it shares with GuardedTask. If another reload was requested while this
 * one ran, it clears that request and runs the shared rerun[0] action once more.
 */
package app.download;

import android.os.Handler;

import com.beldetix.zhuanqubao.mine.viewmodel.DownloadListCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dispatch.DispatchRunnable;

public final class FetchTask implements Runnable {
   public final DownloadManager owner;
   public final AtomicBoolean cancelled;
   public final DownloadListCallback callback;
   public final AtomicBoolean running;
   public final AtomicBoolean pending;
   public final Runnable[] rerun;

   public FetchTask(DownloadListCallback callback, AtomicBoolean cancelled, AtomicBoolean running, AtomicBoolean pending, DownloadManager owner, Runnable[] rerun) {
      this.owner = owner;
      this.cancelled = cancelled;
      this.callback = callback;
      this.running = running;
      this.pending = pending;
      this.rerun = rerun;
   }

   @Override
   public final void run() {
      AtomicBoolean cancelled = this.cancelled;
      Object callback = this.callback;
      AtomicBoolean running = this.running;
      AtomicBoolean pending = this.pending;
      Runnable[] rerun = this.rerun;
      DownloadManager owner = this.owner;
      Handler handler = owner.mainHandler;

      try {
         ArrayList list = owner.loadDownloads();
         if (!cancelled.get()) {
            handler.post(new androidx.room.g_2(cancelled, callback, list, 5));
         }
      } catch (Throwable error) {
         if (!cancelled.get()) {
            handler.post(new DispatchRunnable(cancelled, callback, error));
         }
      } finally {
         // running is cleared before pending is read. A request that arrives after the read
         // therefore finds running false and starts its own load through GuardedTask, instead of
         // being lost.
         running.set(false);
         // run again if another load was requested meanwhile
         if (pending.getAndSet(false) && !cancelled.get()) {
            rerun[0].run();
         }
      }
   }
}
