/*
 * Implements CsjSignCallback by turning each call into a request on a plugin bridge. init sends
 * request code 210 with no arguments, and submitSign sends code 209 with the sign string in a
 * Bundle. Both calls ignore a successful result and pass only failures back to the caller's
 * MessageCallback as text. isReady and isAvailable read the bridge's flags while holding its lock,
 * so they see a consistent state.
 */
package app.novel.startup;

import android.content.Context;
import android.os.Bundle;

import app.callback.ResultCallback;
import app.shadow.CallbackForwarder;
import app.shadow.PluginBridge;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import messaging.channel.CsjSignCallback;
import messaging.channel.MessageChannel;

public final class NovelSdkBridge implements CsjSignCallback {

    public final Context appContext;
    public final PluginBridge novelSdk;

    public NovelSdkBridge(@ApplicationContext Context appContext,
                                  PluginBridge novelSdk) {
        // Keeps the application-level context, so the string lookup in a later error callback does
        // not depend on the caller's context.
        this.appContext = appContext.getApplicationContext();
        this.novelSdk = novelSdk;
    }

    @Override public void init(MessageChannel.MessageCallback callback) {
        ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                // The result itself is not used.
            }

            // If the error has no usable message, the caller still gets text, taken from the
            // novel_sdk_service_unavailable string.
            @Override public void onError(Throwable error) {
                String detail = error.getMessage();
                // Messages that are null, empty or only whitespace are all replaced with the
                // fallback text.
                if (detail == null || detail.trim().isEmpty()) {
                    detail = appContext.getString(R.string.novel_sdk_service_unavailable);
                }
                callback.onMessage(detail);
            }
        };
        // Code 210 starts the SDK; with no arguments, the Bundle is null.
        novelSdk.request(210, null, new CallbackForwarder(0, resultCallback));
    }

    @Override public boolean isReady() {
        // The flag is read under the bridge's own lock, so a value written by another thread is
        // seen.
        synchronized (novelSdk.lock) {
            return novelSdk.ready;
        }
    }

    @Override public boolean isAvailable() {
        boolean available;
        synchronized (novelSdk.lock) {
            // Both flags are read during one hold of the lock; a bridge that is not ready reports
            // unavailable whatever its available flag says.
            available = novelSdk.ready && novelSdk.available;
        }
        return available;
    }

    @Override public void submitSign(String sign, MessageChannel.MessageCallback callback) {
        ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) {
                // The result itself is not used.
            }

            // Failures are reported the same way as in init, with the same fallback for a blank
            // message.
            @Override public void onError(Throwable error) {
                String detail = error.getMessage();
                if (detail == null || detail.trim().isEmpty()) {
                    detail = appContext.getString(R.string.novel_sdk_service_unavailable);
                }
                callback.onMessage(detail);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        // Code 209 carries the sign string under the key "sign".
        novelSdk.request(209, bundle, new CallbackForwarder(0, resultCallback));
    }
}
