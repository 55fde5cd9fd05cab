/*
 * Cancels a subscription: it sets the shared flag first, so work that checks the flag stops, then
 * calls unsubscribe on the remover.
 */
package app.download.mine;

import java.util.concurrent.atomic.AtomicBoolean;

import app.store.download.ObserverRemover;

public final class CancelCallback
  implements AppListLoader.Cancellable
{
  public final AtomicBoolean flag;
  public final ObserverRemover callback;

  public CancelCallback(AtomicBoolean cancelledFlag, ObserverRemover remover)
  {
    flag = cancelledFlag;
    callback = remover;
  }

  @Override
  public final void cancel()
  {
    flag.set(true);
    callback.unsubscribe();
  }
}
