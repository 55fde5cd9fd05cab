/*
 * Completion listener that, when fired, removes its AppsListener from the owning InstallTracker's
 * listeners collection.
 */
package app.store.download;

public final class RemoveListenerAction implements InstallTracker.CompletionListener {
    public final InstallTracker owner;
    public final InstallTracker.AppsListener listener;

    public RemoveListenerAction(InstallTracker owner, InstallTracker.AppsListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        InstallTracker.AppsListener listener = this.listener;
        owner.listeners.remove(listener);
    }
}
