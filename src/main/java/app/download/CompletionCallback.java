/*
 * Completion listener that first sets the shared done flag to true and then forwards the
 * completion to the ObserverRemover, so the flag is already set when the remover runs.
 */
package app.download;

import java.util.concurrent.atomic.AtomicBoolean;

import app.download3.ObserverRemover;

public final class CompletionCallback implements DownloadManager.CompletionListener {
   public final AtomicBoolean done;
   public final ObserverRemover remover;

   public CompletionCallback(AtomicBoolean done, ObserverRemover remover) {
      this.done = done;
      this.remover = remover;
   }

   @Override
   public final void onComplete() {
      this.done.set(true);
      this.remover.onComplete();
   }
}
