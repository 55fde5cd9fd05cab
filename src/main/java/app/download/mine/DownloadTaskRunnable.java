/*
 * Runs one download-list load on the loader's executor. It posts either the items or the error to
 * the main thread unless the load was cancelled, then clears the running flag and starts one more
 * load if a request came in meanwhile.
 */
package app.download.mine;

import android.os.Handler;

import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.e_2;

import app.task.DispatchRunnable;


public final class DownloadTaskRunnable
  implements Runnable
{
  public final AppListLoader owner;
  public final AtomicBoolean cancelled;
  public final MineDownloadManagerViewModel.Callback viewModel;
  public final AtomicBoolean running;
  public final AtomicBoolean pendingFlag;
  public final Runnable[] callbacks;

  public DownloadTaskRunnable(MineDownloadManagerViewModel.Callback callback, AtomicBoolean cancelledFlag, AtomicBoolean runningFlag, AtomicBoolean pending, AppListLoader loader, Runnable[] restart)
  {
    owner = loader;
    cancelled = cancelledFlag;
    viewModel = callback;
    running = runningFlag;
    pendingFlag = pending;
    callbacks = restart;
  }

  @Override
  public final void run()
  {
    AtomicBoolean cancelledFlag = cancelled;
    MineDownloadManagerViewModel.Callback callback = viewModel;
    AtomicBoolean runningFlag = running;
    AtomicBoolean pending = pendingFlag;
    Runnable[] restart = callbacks;
    Handler handler = owner.mainHandler;
    try
    {
      // loadAppItems can block for up to 3 s, which is why this runs on the executor.
      ArrayList items = owner.loadAppItems();
      // Nothing is posted after a cancel, so the page gets no result it no longer wants.
      if (!cancelledFlag.get()) {
        handler.post(new e_2(cancelledFlag, callback, items, 5));
      }
    }
    catch (Throwable error)
    {
      if (!cancelledFlag.get()) {
        handler.post(new DispatchRunnable(cancelledFlag, callback, error));
      }
    }
    finally
    {
      // The running flag is cleared before pending is checked, so restart[0] can claim it again;
      // getAndSet consumes every request made during this load, so they all lead to one reload.
      runningFlag.set(false);
      if ((pending.getAndSet(false)) && (!cancelledFlag.get())) {
        restart[0].run();
      }
    }
  }
}
