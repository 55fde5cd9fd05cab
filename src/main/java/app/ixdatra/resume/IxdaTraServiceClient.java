package app.ixdatra.resume;

import android.content.Context;
import android.os.Bundle;

import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import app.shadow.PluginBridge;

import callback.ResultCallback;

import messaging.channel.CsjSuccessCallback;

/**
 * Sends SDK commands through the bridge service. Callers hear back only on failure, never on
 * success.
 */
public final class IxdaTraServiceClient implements CsjSuccessCallback {
  public final PluginBridge service;
  public final Context appContext;
  /** Hears the failures of commands sent without their own callback. */
  public volatile MessageCallback messageCallback;

  public IxdaTraServiceClient(
      @ApplicationContext final Context context,
      final PluginBridge service) {
    // Keeps the application context, so the string lookups in the error callbacks do not hold on
    // to an activity.
    this.appContext = context.getApplicationContext();
    this.service = service;
  }

  public void initialize(final MessageCallback callback) {
    service.sendIxdaTraAction(110, null, new ResultCallback<Bundle>() {
          @Override
          public void onSuccess(final Bundle data) {
            // Only failures are reported back to the caller.
          }

          @Override
          public void onError(final Throwable throwable) {
            final String detail = throwable.getMessage();
            final String message;
            // A null or blank error message falls back to the localized service-unavailable text,
            // so the callback never receives an empty message.
            if (detail == null || detail.trim().isEmpty()) {
              message = appContext.getString(R.string.ixdatra_sdk_service_unavailable);
            } else {
              message = detail;
            }
            callback.onMessage(message);
          }
        });
  }

  @Override
  public boolean isOpen() {
    // Reads the bound flag under the bridge's lock to see a consistent value while binding
    // changes.
    synchronized (service.lock) {
      return service.ixdaTraReady;
    }
  }

  @Override
  public boolean isClosed() {
    final boolean loggedIn;
    synchronized (service.lock) {
      // Both flags are read in one lock hold, so they come from the same moment. Logged in counts
      // only while ready.
      loggedIn = service.ixdaTraReady && service.ixdaTraLoggedIn;
    }
    return loggedIn;
  }

  @Override
  public void setMessageCallback(final MessageCallback callback) {
    this.messageCallback = callback;
  }

  @Override
  public void sendMessage(
      final String sign,
      final MessageCallback callback) {
    final Bundle bundle = new Bundle();
    // The sign is carried under the "sign" key of the command bundle.
    bundle.putString("sign", sign);
    service.sendIxdaTraAction(109, bundle, new ResultCallback<Bundle>() {
          @Override
          public void onSuccess(final Bundle data) {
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
            final MessageCallback target = callback != null ? callback : messageCallback;
            if (target != null) {
              target.onMessage(message);
            }
          }
        });
  }
}
