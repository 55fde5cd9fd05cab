/*
 * Ignores both success and failure; it is passed where an enqueued step's outcome is not needed.
 */
package feature.store.callback;

import callback.ResultCallback;

public final class NoopCallback implements ResultCallback<Boolean> {
    @Override
    public void onSuccess(Boolean ignored) {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
