/*
 * Sends novel actions through PluginBridge and reads the bridge's ready and logged-in flags under
 * its lock. A failed action becomes a user-facing message, using a string resource when the error
 * has no text. That message goes to the caller's callback or, in sendMessage, falls back to the
 * stored messageCallback.
 */
package novel.sdk;

import android.content.Context;
import android.os.Bundle;

import app.shadow.PluginBridge;

import callback.ResultCallback;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import messaging.channel.CsjSignCallback;

/**
 * The novel SDK session, backed by {@link PluginBridge}.
 */
public final class NovelSdkGateway implements CsjSignCallback {

    public final Context context;
    public final PluginBridge sdkClient;
    /** Hears the failures of commands sent without their own callback. */
    public volatile MessageCallback messageCallback;

    public NovelSdkGateway(@ApplicationContext Context context, PluginBridge sdkClient) {
        // Stored as the application context, so holding it here does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.sdkClient = sdkClient;
    }

    public void fetchStatus(MessageCallback callback) {
        sdkClient.sendNovelAction(210, null, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle value) {
            }

            @Override
            public void onError(Throwable throwable) {
                String text = throwable.getMessage();
                // A null or whitespace-only message such as "  " is replaced by the
                // novel_sdk_service_unavailable string.
                String message = text == null || text.trim().isEmpty()
                        ? context.getString(R.string.novel_sdk_service_unavailable) : text;
                callback.onMessage(message);
            }
        });
    }

    @Override
    public boolean isOpen() {
        // Reads novelReady under the bridge lock, so it sees the value last written by code
        // holding that lock.
        synchronized (sdkClient.lock) {
            return sdkClient.novelReady;
        }
    }

    @Override
    public boolean isClosed() {
        boolean loggedIn;
        synchronized (sdkClient.lock) {
            // Both flags are read in one critical section, so they come from the same state.
            // Logged in counts only while ready.
            loggedIn = sdkClient.novelReady && sdkClient.novelLoggedIn;
        }
        return loggedIn;
    }

    @Override
    public void setMessageCallback(MessageCallback callback) {
        this.messageCallback = callback;
    }

    @Override
    public void sendMessage(String sign, MessageCallback callback) {
        Bundle bundle = new Bundle();
        // The sign is sent in the bundle under the "sign" key together with action code 209.
        bundle.putString("sign", sign);
        sdkClient.sendNovelAction(209, bundle, new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle value) {
            }

            @Override
            public void onError(Throwable throwable) {
                String text = throwable.getMessage();
                String message = text == null || text.trim().isEmpty()
                        ? context.getString(R.string.novel_sdk_service_unavailable) : text;
                // messageCallback is read when the failure arrives, not when sending, so a
                // callback set in between receives it; with neither set, the message is dropped.
                MessageCallback target = callback != null ? callback : messageCallback;
                if (target != null) {
                    target.onMessage(message);
                }
            }
        });
    }
}
