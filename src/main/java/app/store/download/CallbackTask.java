/*
 * Runnable that delivers one stored message to a download callback when run: kind 0 sends it to
 * onError, and every other kind sends it to onQueued.
 */
package app.store.download;

public final class CallbackTask implements Runnable {
    /**
     * Selects the callback method; only 0 is special-cased.
     */
    public final int kind;
    public final AppDownloadManager.DownloadCallback callback;
    public final String message;

    public CallbackTask(AppDownloadManager.DownloadCallback callback, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.onError(this.message);
                return;
            default:
                this.callback.onQueued(this.message);
                return;
        }
    }
}
