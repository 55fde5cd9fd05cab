package app.download3;

/**
 * Cancellable handle whose unregister removes one InstallListener from the tracker's listener
 * list; repeated calls change nothing further.
 */
public final class ListenerUnregister implements InstallTracker.Cancellable {
  public final InstallTracker tracker;
  public final InstallTracker.InstallListener listener;

  public ListenerUnregister(InstallTracker tracker, InstallTracker.InstallListener listener) {
    this.tracker = tracker;
    this.listener = listener;
  }

  @Override
  public void unregister() {
    tracker.installListeners.remove(listener);
  }
}
