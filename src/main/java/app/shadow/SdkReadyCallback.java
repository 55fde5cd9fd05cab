/*
 * Result callback that copies the reply's sdkReady value into InitState and then reports TRUE
 * upstream; an error clears sdkReady before being forwarded.
 */
package app.shadow;

import android.os.Bundle;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowSdkCallback;

import callback.ResultCallback;

/** SDK 初始化回调：写回 sdkReady 后转交上游。 */
public final class SdkReadyCallback implements ResultCallback {

    public final InitState owner;
    public final ShadowSdkCallback callback;

    public SdkReadyCallback(InitState owner, ShadowSdkCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        Bundle result = (Bundle) value;
        boolean ready;
        synchronized (owner.lock) {
            // value must be a non-null Bundle. A missing key keeps the current flag, and doing the
            // read and the write inside one lock stops an error reset from slipping between them.
            ready = result.getBoolean("sdkReady", owner.sdkReady);
            owner.sdkReady = ready;
        }
        callback.onSuccess(Boolean.TRUE);
    }

    @Override
    public final void onError(Throwable error) {
        synchronized (owner.lock) {
            owner.sdkReady = false;
        }
        callback.onError(error);
    }
}
