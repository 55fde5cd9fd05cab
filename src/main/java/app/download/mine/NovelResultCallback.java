/*
 * Relays a plugin answer to the novel page's callback. An error is passed on as it comes. A result
 * is not passed on itself: it schedules a DispatchTask of kind 9 through scheduleOnce with 10
 * retries. Both paths do nothing once the token is cancelled.
 */
package app.download.mine;

import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel;

import app.callback.ResultCallback;
import app.runner.DispatchTask;

public final class NovelResultCallback
  implements ResultCallback
{
  public final AppListLoader owner;
  public final AppListLoader.CancelToken token;
  public final MineDramaViewModel.ErrorCallback viewModel;

  public NovelResultCallback(AppListLoader loader, AppListLoader.CancelToken cancelToken, MineDramaViewModel.ErrorCallback callback)
  {
    owner = loader;
    token = cancelToken;
    viewModel = callback;
  }

  @Override
  public final void onError(Throwable error)
  {
    if (token.cancelled.get()) {
      return;
    }
    viewModel.onError(error);
  }

  @Override
  public final void onResult(Object result)
  {
    AppListLoader.CancelToken cancelToken = token;
    if (cancelToken.cancelled.get()) {
      return;
    }
    owner.scheduleOnce(new DispatchTask(this, viewModel, cancelToken, 9), 10, cancelToken);
  }
}
