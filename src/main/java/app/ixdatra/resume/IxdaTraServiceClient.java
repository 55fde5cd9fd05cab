package app.ixdatra.resume;

import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.bridge.SdkCallbackWrapper;
import app.bridge.ShadowMediaBridgeClient;

import app.sdk.EventListener;
import app.sdk.EventListenerOptional;

import app.callback.ResultCallback;

/**
 * Sends SDK commands through the bridge service. Callers hear back only on failure, never on
 * success.
 */
public final class IxdaTraServiceClient implements EventListenerOptional {
  public final ShadowMediaBridgeClient service;
  public final Context appContext;

  public IxdaTraServiceClient(
      @ApplicationContext final Context context,
      final ShadowMediaBridgeClient service) {
    // Keeps the application context, so the string lookups in the error callbacks do not hold on
    // to an activity.
    this.appContext = context.getApplicationContext();
    this.service = service;
  }

  @Override
  public void initialize(final EventListener.Callback callback) {
    service.sendCommand(110, null, new SdkCallbackWrapper(new ResultCallback<Boolean>() {
          @Override
          public void onSuccess(final Boolean data) {
            // Only failures are reported back to the caller.
          }

          @Override
          public void onError(final Throwable throwable) {
            final String detail = throwable.getMessage();
            final String message;
            // A null or blank error message falls back to the localized service-unavailable text,
            // so onFailure never receives an empty message.
            if (detail == null || detail.trim().isEmpty()) {
              message = appContext.getString(R.string.ixdatra_sdk_service_unavailable);
            } else {
              message = detail;
            }
            callback.onFailure(message);
          }
        }));
  }

  @Override
  public boolean isReady() {
    // Reads the bound flag under the bridge's lock to see a consistent value while binding
    // changes.
    synchronized (service.lock) {
      return service.bound;
    }
  }

  @Override
  public boolean isAvailable() {
    final boolean available;
    synchronized (service.lock) {
      // Both flags are read in one lock hold, so they come from the same moment. Available counts
      // only while bound.
      available = service.bound && service.available;
    }
    return available;
  }

  @Override
  public void sendSign(
      final String sign,
      final EventListener.Callback callback) {
    final Bundle bundle = new Bundle();
    // The sign is carried under the "sign" key of the command bundle.
    bundle.putString("sign", sign);
    service.sendCommand(109, bundle, new SdkCallbackWrapper(new ResultCallback<Boolean>() {
          @Override
          public void onSuccess(final Boolean data) {
            // Only failures are reported back to the caller.
          }

          @Override
          public void onError(final Throwable throwable) {
            final String detail = throwable.getMessage();
            final String message;
            if (detail == null || detail.trim().isEmpty()) {
              message = appContext.getString(R.string.ixdatra_sdk_service_unavailable);
            } else {
              message = detail;
            }
            callback.onFailure(message);
          }
        }));
  }
}
