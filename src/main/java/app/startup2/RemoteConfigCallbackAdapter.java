/*
 * Passes fetch results unchanged to an InitCallback, so a fetch can finish a startup task.
 */
package app.startup2;

public final class RemoteConfigCallbackAdapter implements RemoteConfigFetcher.FetchCallback {
    public final InitCallback callback;

    public RemoteConfigCallbackAdapter(InitCallback initCallback) {
        callback = initCallback;
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public final void onError(Throwable error) {
        callback.onError(error);
    }
}
