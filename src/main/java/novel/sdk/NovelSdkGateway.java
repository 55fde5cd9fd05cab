package novel.sdk;

import android.content.Context;
import android.os.Bundle;

import bridge.SdkCallbackWrapper;
import bridge.ShadowMediaBridgeClient;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import novelapi.EventListener;
import novelapi.NovelSdkService;

import sdkcallback.ResultCallback;

/**
 * {@link NovelSdkService} backed by {@link ShadowMediaBridgeClient}.
 */
public final class NovelSdkGateway implements NovelSdkService {

    public final Context context;
    public final ShadowMediaBridgeClient sdkClient;

    public NovelSdkGateway(@ApplicationContext Context context, ShadowMediaBridgeClient sdkClient) {
        // Always keeps the application context, even if another context is passed, so no Activity
        // is held.
        this.context = context.getApplicationContext();
        this.sdkClient = sdkClient;
    }

    @Override
    public void fetchStatus(EventListener.Callback callback) {
        // Request 210 takes no arguments. Success is ignored, so the callback only ever hears
        // about failures.
        sdkClient.request(210, null, new SdkCallbackWrapper(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
            }

            @Override
            public void onError(Throwable throwable) {
                String text = throwable.getMessage();
                // A missing or blank error message is replaced by the localized unavailable text,
                // so the callback always gets something to display.
                String message = text == null || text.trim().isEmpty()
                        ? context.getString(R.string.novel_sdk_service_unavailable) : text;
                callback.onFailure(message);
            }
        }));
    }

    @Override
    public boolean isReady() {
        // Read under the client's lock, the same lock guarding its connection state.
        synchronized (sdkClient.lock) {
            return sdkClient.connected;
        }
    }

    @Override
    public boolean isLoggedIn() {
        boolean loggedIn;
        synchronized (sdkClient.lock) {
            // Both flags are read in one critical section, so they come from the same state.
            // Logged in counts only while connected.
            loggedIn = sdkClient.connected && sdkClient.loggedIn;
        }
        return loggedIn;
    }

    @Override
    public void sendSign(String sign, EventListener.Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        // The sign travels under the "sign" key with request 209. Failures are reported the same
        // way as in fetchStatus.
        sdkClient.request(209, bundle, new SdkCallbackWrapper(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
            }

            @Override
            public void onError(Throwable throwable) {
                String text = throwable.getMessage();
                String message = text == null || text.trim().isEmpty()
                        ? context.getString(R.string.novel_sdk_service_unavailable) : text;
                callback.onFailure(message);
            }
        }));
    }
}
