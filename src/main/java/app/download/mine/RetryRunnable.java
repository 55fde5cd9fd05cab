/*
 * Makes one retry step of scheduleOnce: it calls scheduleOnce again with one retry fewer, so a
 * chain started at 10 makes at most 10 delayed attempts before the action runs.
 */
package app.download.mine;

public final class RetryRunnable
  implements Runnable
{
  public final AppListLoader owner;
  public final Runnable task;
  public final int delayMs;
  public final AppListLoader.CancelToken token;

  public RetryRunnable(AppListLoader loader, Runnable action, int retries, AppListLoader.CancelToken cancelToken)
  {
    owner = loader;
    task = action;
    delayMs = retries;
    token = cancelToken;
  }

  @Override
  public final void run()
  {
    // delayMs holds the retries left; at 1 this passes 0, and scheduleOnce then runs the task
    // without waiting again.
    owner.scheduleOnce(task, delayMs - 1, token);
  }
}
