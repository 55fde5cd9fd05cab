/*
 * Connects the login sheet's WeChat button to the WeChat authorization client. start first checks
 * the storage-privacy consent flag. It then asks the AuthService for a one-time code and hands
 * that code, with the request's appId and callback, to the request's LoginManager. Client failures
 * reach the request's callback with a null HTTP code. cancel passes straight to the client, whose
 * waiting authorization then never calls back.
 */
package app.wechat;

import android.content.Context;

import app.config.LoginMethod;
import app.gate.flag.StoragePrivacyConsentChecker;
import auth.login.AuthException;
import auth.login.AuthRequest;
import authmodel.LoginMethodItem;
import loginprovider.LoginChannel;

import com.quguo.qumiao.R;

import java.util.concurrent.CancellationException;

/**
 * The WeChat login channel: after privacy consent, asks WeChat for a code and logs in with it.
 */
public final class WeChatAuthFlow implements LoginChannel {
    public final AuthService client;
    public final StoragePrivacyConsentChecker consentChecker;
    public final Context context;

    public WeChatAuthFlow(AuthService client, StoragePrivacyConsentChecker consentChecker, Context context) {
        this.client = client;
        this.consentChecker = consentChecker;
        // The application context is kept so the flow does not hold an activity; it is used only
        // for string lookups.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoginMethod getLoginMethod() {
        return LoginMethod.WECHAT;
    }

    @Override
    public LoginMethodItem getItem() {
        // Icon 0 means the button shows no icon (LoginMethodButton.setIcon clears it).
        return new LoginMethodItem(context.getString(R.string.auth_wechat_login), 0);
    }

    @Override
    public void start(final AuthRequest request) {
        // WeChat is a third party: nothing is sent to it before the privacy policy is accepted.
        if (!consentChecker.isEnabled()) {
            // The HTTP code is null because no request reached the app's server.
            request.callback.onError(new AuthException(context.getString(R.string.auth_privacy_required)), null);
            return;
        }
        client.authorize(new AuthCallback() {
            @Override
            public void onSuccess(String code) {
                request.repository.login(code, request.appId, request.callback);
            }

            @Override
            public void onError(Throwable error) {
                // Cancellation and provider refusals pass through unchanged so callers can tell
                // them apart. Anything else is wrapped in an AuthException that carries only the
                // original message, not the cause.
                Throwable reported = error instanceof CancellationException || error instanceof AuthException
                        ? error : new AuthException(error.getMessage());
                request.callback.onError(reported, null);
            }
        });
    }

    @Override
    public void cancel() {
        client.cancel();
    }
}
