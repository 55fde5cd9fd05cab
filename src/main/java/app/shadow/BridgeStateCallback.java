package app.shadow;

import android.os.Bundle;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowInitCallback;

import callback.ResultCallback;

/** Bridge 状态响应回调。 */
public final class BridgeStateCallback implements ResultCallback {

    public final PluginBridge owner;
    public final ShadowInitCallback callback;

    public BridgeStateCallback(PluginBridge owner, ShadowInitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * value must be a Bundle; a null one is ignored by applyIxdaTraState. Upstream always gets
     * TRUE.
     */
    @Override
    public final void onSuccess(Object value) {
        Bundle result = (Bundle) value;
        PluginBridge.applyIxdaTraState(owner, result);
        callback.onSuccess(Boolean.TRUE);
    }

    /**
     * Stored short-play state is left unchanged on error.
     */
    @Override
    public final void onError(Throwable error) {
        callback.onError(error);
    }
}
