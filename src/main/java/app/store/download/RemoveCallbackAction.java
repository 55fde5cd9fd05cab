/*
 * Completion listener that, when fired, removes its InstallReportListener from the owning
 * InstallTracker's callbacks collection.
 */
package app.store.download;

public final class RemoveCallbackAction implements InstallTracker.CompletionListener {
    public final InstallTracker owner;
    public final InstallTracker.InstallReportListener callback;

    public RemoveCallbackAction(InstallTracker owner, InstallTracker.InstallReportListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        InstallTracker.InstallReportListener callback = this.callback;
        owner.callbacks.remove(callback);
    }
}
