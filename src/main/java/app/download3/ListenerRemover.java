package app.download3;

/**
 * Removes an {@link InstallTracker.InstalledAppsCallback} registration.
 */
public final class ListenerRemover implements InstallTracker.Cancellable {
    public final InstallTracker owner;
    public final InstallTracker.InstalledAppsCallback listener;

    /**
     * Creates a listener remover.
     *
     * @param owner owning tracker
     * @param listener listener to remove
     */
    public ListenerRemover(InstallTracker owner, InstallTracker.InstalledAppsCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void unregister() {
        InstallTracker.InstalledAppsCallback listener = this.listener;
        this.owner.callbacks.remove(listener);
    }

}
