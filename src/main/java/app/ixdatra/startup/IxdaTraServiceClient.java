/*
 * Implements CsjSuccessCallback by forwarding requests to the PluginBridge as numbered commands
 * and reading readiness from the bridge's flags. request sends command 110 with no payload, and
 * requestWithSign sends 109 with the sign in a Bundle. Success results are ignored; only errors
 * reach the MessageCallback, as text. Both readiness checks read the bridge state under
 * client.lock.
 */
package app.ixdatra.startup;

import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.shadow.CommandCallback;
import app.shadow.PluginBridge;
import callbacks.ResultCallback;
import messaging.channel.CsjSuccessCallback;
import messaging.channel.MessageChannel;

public final class IxdaTraServiceClient implements CsjSuccessCallback {
    public final Context appContext;
    public final PluginBridge client;

    public IxdaTraServiceClient(
            @ApplicationContext Context appContext,
            PluginBridge client
    ) {
        // The application context is kept even if a narrower one is injected, because this object
        // holds it for its whole life to load a string resource.
        this.appContext = appContext.getApplicationContext();
        this.client = client;
    }

    @Override
    public final void request(MessageChannel.MessageCallback callback) {
        // Errors are delivered asynchronously through the ResultCallback, not thrown from request.
        client.sendCommand(110, null, new CommandCallback(0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
            }

            @Override
            public void onError(Throwable error) {
                String message = error.getMessage();
                // Example: an error whose message is null or "  " reports the
                // ixdatra_sdk_service_unavailable string instead, so the callback always gets
                // readable text.
                if (message == null || message.trim().isEmpty()) {
                    message = appContext.getString(R.string.ixdatra_sdk_service_unavailable);
                }
                callback.onMessage(message);
            }
        }));
    }

    @Override
    public final void requestWithSign(String sign, MessageChannel.MessageCallback callback) {
        Bundle bundle = new Bundle();
        // The sign is passed as given under the "sign" key; null is not checked here.
        bundle.putString("sign", sign);
        client.sendCommand(109, bundle, new CommandCallback(0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
            }

            @Override
            public void onError(Throwable error) {
                String message = error.getMessage();
                if (message == null || message.trim().isEmpty()) {
                    message = appContext.getString(R.string.ixdatra_sdk_service_unavailable);
                }
                callback.onMessage(message);
            }
        }));
    }

    @Override
    public final boolean isReady() {
        // Reads under the bridge's lock so the flag is seen as the bridge last set it.
        synchronized (client.lock) {
            return client.ready;
        }
    }

    @Override
    public final boolean isFullyReady() {
        synchronized (client.lock) {
            // Requires loggedIn as well as ready; reading both inside one lock gives a consistent
            // pair.
            return client.ready && client.loggedIn;
        }
    }
}
