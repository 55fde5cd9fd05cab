package auth.login;

import api.ApiErrorParser;
import api.ApiException;
import app.config.LoginMethod;
import app.startup2.InitCallback;
import auth.remote.AuthApi;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import event.AuthEvent;
import session.AuthSessionManager;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silent token refresh at cold start (POST auth/refresh). A new token replaces the stored one; a
 * rejected refresh clears the session and posts LOGOUT. A cancelled refresh, or one without a
 * reply, keeps the session.
 */
public final class AuthRefreshRepository {
    public final AuthApi service;
    public final ApiErrorParser errorParser;
    public final AuthSessionManager sessionManager;
    public final AuthEventDispatcher dispatcher;
    public final AuthStore store;

    public AuthRefreshRepository(AuthApi service, ApiErrorParser errorParser, AuthSessionManager sessionManager,
                                 AuthEventDispatcher dispatcher, AuthStore store) {
        this.service = service;
        this.errorParser = errorParser;
        this.sessionManager = sessionManager;
        this.dispatcher = dispatcher;
        this.store = store;
    }

    public final void refresh(final InitCallback callback) {
        service.refresh().enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (!response.isSuccessful()) {
                    // An HTTP error reaches the caller first; then the session is cleared.
                    callback.onError(errorParser.parse(response, null));
                    logout();
                    return;
                }
                AuthResponse body = response.body();
                String token = body == null ? null : body.getAccessToken();
                if (token == null || token.isEmpty()) {
                    callback.onError(new IllegalStateException("Refresh empty accessToken"));
                    logout();
                    return;
                }
                // The session may have been cleared (logout, 401) while the refresh was in flight;
                // then it stays cleared and only the caller hears of it.
                if (!sessionManager.isLoggedIn()) {
                    callback.onError(new IllegalStateException("Session cleared during refresh"));
                    return;
                }
                store.load();
                LoginMethod method = store.loginMethod != null ? store.loginMethod : LoginMethod.WECHAT;
                // The stored profile is kept: a refresh reply carries only the new token.
                sessionManager.save(token, body.getExpiresIn(), null, method);
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                if (call.isCanceled()) {
                    callback.onError(new ApiException(499, "refresh canceled"));
                    return;
                }
                // A business failure in the envelope (ApiException) clears the session so the user
                // signs in again; a network failure (no reply) keeps it.
                if (!(t instanceof IOException)) {
                    logout();
                }
                callback.onError(t);
            }
        });
    }

    private void logout() {
        sessionManager.clear();
        dispatcher.post(new AuthEvent(AuthEvent.AuthEventType.LOGOUT, null, false, 0));
    }
}
