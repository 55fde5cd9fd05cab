/*
 * Starts a reload of the download list. It does nothing after a cancel. At most one load runs on
 * the executor at a time, and requests that arrive during a load are merged into one rerun that
 * DownloadTaskRunnable starts when it ends.
 */
package app.download.mine;

import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StartDownloadTask
  implements Runnable
{
  public final AppListLoader owner;
  public final AtomicBoolean cancelled;
  public final AtomicBoolean started;
  public final AtomicBoolean pending;
  public final MineDownloadManagerViewModel.Callback viewModel;
  public final Runnable[] callbacks;

  public StartDownloadTask(MineDownloadManagerViewModel.Callback callback, AtomicBoolean cancelledFlag, AtomicBoolean startedFlag, AtomicBoolean pendingFlag, AppListLoader loader, Runnable[] restart)
  {
    owner = loader;
    cancelled = cancelledFlag;
    started = startedFlag;
    pending = pendingFlag;
    viewModel = callback;
    callbacks = restart;
  }

  @Override
  public final void run()
  {
    if (cancelled.get()) {
      return;
    }
    // A load is already running: remember to start another one when it ends.
    if (!started.compareAndSet(false, true))
    {
      pending.set(true);
      return;
    }
    // The same flags are handed on, so the runnable can clear started and check pending when it
    // ends.
    owner.executor.execute(new DownloadTaskRunnable(viewModel, cancelled, started, pending, owner, callbacks));
  }
}
