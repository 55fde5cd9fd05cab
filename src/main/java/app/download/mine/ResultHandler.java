/*
 * Handles the answer of a request in one of two ways, chosen by kind. With kind 0 the target is
 * the AppListLoader finishing an update check. With any other kind the target is a StoreRepository
 * finishing a short-play request.
 */
package app.download.mine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ResultCallback;
import app.runner.CallbackRunnable;
import feature.store.callback.IxdaTraListCallback;
import feature.store.callback.StoreRepository;

public final class ResultHandler
  implements ResultCallback
{
  public final int kind;
  public final Object target;

  public ResultHandler(int handlerKind, Object handlerTarget)
  {
    kind = handlerKind;
    target = handlerTarget;
  }

  @Override
  public final void onError(Throwable error)
  {
    switch (kind)
    {
    // A failed check clears loading but leaves loaded and appListLiveData as they were; each
    // drained listener gets the error through a CallbackRunnable posted to the main thread.
    case 0:
      AppListLoader loader = (AppListLoader)target;
      ArrayList listeners;
      synchronized (loader)
      {
        loader.loading = false;
        listeners = new ArrayList(loader.pendingListeners);
        loader.pendingListeners.clear();
      }
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        ResultCallback listener = (ResultCallback)listeners.get(i);
        loader.mainHandler.post(new CallbackRunnable(listener, 11, error));
      }
      return;
    default: 
      // An empty list is posted and loadingShortPlays cleared, so observers see no plays rather
      // than stale ones.
      StoreRepository repository = (StoreRepository)target;
      repository.shortPlays.postValue(Collections.emptyList());
      repository.loadingShortPlays.set(false);
      return;
    }
  }

  @Override
  public final void onSuccess(Object result)
  {
    switch (kind)
    {
    case 0:
      // The result is copied before sorting, so the caller's list is left unchanged; publishing
      // comes before notifying, so the new value is posted before listeners are answered.
      ArrayList sorted = new ArrayList((List)result);
      Collections.sort(sorted, new AppNameComparator(this));
      AppListLoader loader = (AppListLoader)target;
      loader.publishApps(sorted);
      loader.notifyListeners(sorted);
      return;
    default: 
      StoreRepository repository = (StoreRepository)target;
      // The result is ignored; the recommended list is requested with 1 and answered by
      // IxdaTraListCallback.
      repository.ixdaTraListApi.loadRecommended(1, new IxdaTraListCallback(repository));
      return;
    }
  }
}
