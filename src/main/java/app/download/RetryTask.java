/*
 * Deferred retry step: when run, it calls runWithRetries on the owner with the same callback and
 * listener and one fewer retry, so a count of 3 continues with 2.
 */
package app.download;

public final class RetryTask implements Runnable {
   public final DownloadManager owner;
   public final Runnable callback;
   public final int retries;
   public final DownloadManager.Listener listener;

   public RetryTask(DownloadManager owner, Runnable callback, int retries, DownloadManager.Listener listener) {
      this.owner = owner;
      this.callback = callback;
      this.retries = retries;
      this.listener = listener;
   }

   @Override
   public final void run() {
      int remaining = this.retries - 1;
      this.owner.runWithRetries(this.callback, remaining, this.listener);
   }
}
