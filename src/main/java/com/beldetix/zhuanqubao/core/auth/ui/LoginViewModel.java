/*
 * Drives the login screen. It lists the available login channels, starts a login through a channel
 * or through a direct debug request, and publishes the outcome as LiveData while logging click and
 * result analytics. Both login entry points keep the same order: store a retry action, show
 * loading, post a Loading resource, log the click, cancel any pending login, then start the new
 * one with a callback. That callback turns success or failure into loading, content or error
 * state, a Resource for the result and, on success, a separate event value.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.AnalyticsEventLogger;
import app.logreport.ErrorMessageFormatter;
import app.logreport.EventChannel;
import auth.login.AuthCallback;
import auth.login.AuthException;
import auth.login.AuthRequest;
import auth.login.LoginManager;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

import resource.Resource;

import dagger.hilt.android.lifecycle.HiltViewModel;

import api.ApiException;

import event.AuthEventHolder;

import app.config.ConfigEntry;
import app.config.LoginMethod;
import authmodel.LoginMethodItem;

import loginprovider.LoginChannel;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import javax.inject.Inject;

@HiltViewModel
public class LoginViewModel extends BaseViewModel {
    private static final String TRACK_TAG = "AuthLoginTrack";
    private static final String PATH_WECHAT = "wechat_auth";
    private static final String PATH_DEBUG = "debug_code";

    private final LoginManager repository;
    private final AnalyticsEventLogger authAnalytics;

    /**
     * Filled once, from the constructor, with one item per registered provider.
     */
    private final MutableLiveData<List<LoginMethodItem>> loginMethods = new MutableLiveData<>();
    private final MutableLiveData<Resource<ConfigEntry>> loginResult = new MutableLiveData<>();
    /**
     * Set only on success, alongside the SearchSuccess value posted to loginResult.
     */
    private final MutableLiveData<AuthEventHolder<ConfigEntry>> loginSuccessEvent = new MutableLiveData<>();

    @Inject
    public LoginViewModel(
            LoginManager repository,
            AnalyticsEventLogger authAnalytics
    ) {
        this.repository = repository;
        this.authAnalytics = authAnalytics;

        loadLoginMethods();
    }

    public LiveData<List<LoginMethodItem>> getLoginMethods() {
        return loginMethods;
    }

    public LiveData<Resource<ConfigEntry>> getLoginResult() {
        return loginResult;
    }

    public LiveData<AuthEventHolder<ConfigEntry>> getLoginSuccessEvent() {
        return loginSuccessEvent;
    }

    /**
     * Cancels whatever login the manager has pending and returns the screen to its content state
     * without posting anything to loginResult.
     */
    public void cancelLogin() {
        repository.cancelPending();
        setLoading(false);
        showContent();
    }

    public void loginWith(LoginMethod method, int appId) {
        // The retry action re-runs this call with the same method and appId.
        setRetryAction(() -> loginWith(method, appId));
        setLoading(true);
        loginResult.setValue(new Resource.Loading<>());
        trackLoginClick(method, appId, PATH_WECHAT);

        AuthCallback reportCallback = new AuthCallback() {
            @Override
            public void onSuccess(ConfigEntry result, int code) {
                trackLoginResult("success", null, code, appId, PATH_WECHAT);
                setLoading(false);
                showContent();
                loginResult.setValue(new Resource.SearchSuccess<>(result));
                loginSuccessEvent.setValue(new AuthEventHolder<>(result));
            }

            @Override
            public void onError(Throwable error, Integer code) {
                final String result;
                // Cancellation is logged as cancel and only restores content; any other error also
                // shows an error with its message, or with null when the message is empty.
                if (error instanceof CancellationException) {
                    result = "cancel";
                } else if (error instanceof AuthException) {
                    result = "auth_error";
                } else {
                    result = "error";
                }
                trackLoginResult(result, error, code, appId, PATH_WECHAT);
                setLoading(false);
                loginResult.setValue(new Resource.ErrorState<>(error));
                if (error instanceof CancellationException) {
                    showContent();
                } else {
                    showError(resolveMessage(error), 0, true);
                }
            }
        };

        // Runs before the provider lookup, so an earlier attempt is cancelled even when the
        // requested method turns out to be unsupported.
        repository.cancelPending();
        LoginChannel p = repository.providers.get(method);
        if (p == null) {
            // An unregistered method fails at once through the same callback, so it is logged as
            // error with code and status both null and shown as an error.
            reportCallback.onError(new IllegalStateException("Unsupported login method"), null);
        } else {
            repository.pendingAuth = p;
            p.start(new AuthRequest(repository, appId, reportCallback));
        }
    }

    public void loginWithDebugWechatCode(int appId) {
        setRetryAction(() -> loginWithDebugWechatCode(appId));
        setLoading(true);
        loginResult.setValue(new Resource.Loading<>());
        // Logged as a WeChat click, but under the debug path.
        trackLoginClick(LoginMethod.WECHAT, appId, PATH_DEBUG);

        AuthCallback callback = new AuthCallback() {
            @Override
            public void onSuccess(ConfigEntry result, int code) {
                trackLoginResult("success", null, code, appId, PATH_DEBUG);
                setLoading(false);
                showContent();
                loginResult.setValue(new Resource.SearchSuccess<>(result));
                loginSuccessEvent.setValue(new AuthEventHolder<>(result));
            }

            @Override
            public void onError(Throwable error, Integer code) {
                final String result;
                if (error instanceof CancellationException) {
                    result = "cancel";
                } else if (error instanceof AuthException) {
                    result = "auth_error";
                } else {
                    result = "error";
                }
                trackLoginResult(result, error, code, appId, PATH_DEBUG);
                setLoading(false);
                loginResult.setValue(new Resource.ErrorState<>(error));
                if (error instanceof CancellationException) {
                    showContent();
                } else {
                    showError(resolveMessage(error), 0, true);
                }
            }
        };

        repository.cancelPending();
        // Unlike loginWith, no channel is looked up; the request goes straight to the manager's
        // login with an empty first argument.
        repository.login("", appId, callback);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Pending logins are cancelled here as well as in cancelLogin and before each new attempt.
        repository.cancelPending();
    }

    private void loadLoginMethods() {
        // Items follow the iteration order of the providers map's values; an empty map gives an
        // empty list.
        List<LoginMethodItem> methods = repository.providers.isEmpty()
                ? Collections.emptyList()
                : repository.providers.values().stream().map(provider -> provider.getItem())
                .collect(Collectors.toList());
        loginMethods.setValue(methods);
    }

    private String resolveMessage(Throwable error) {
        // A null or empty message both become null, so an exception with an empty message passes
        // null to showError.
        return error.getMessage() != null && !error.getMessage().isEmpty() ? error.getMessage() : null;
    }

    private static String describePath(String path) {
        return PATH_DEBUG.equals(path) ? "debug 直连登录接口，不拉起微信" : "经微信授权页";
    }

    private void trackLoginClick(LoginMethod method, int from, String path) {
        describePath(path);
        String name = method.name();
        HashMap<String, Object> params = new HashMap<>();
        // The method key is added only for a non-empty name, from carries the appId, and the
        // logger receives a copy of the map.
        if (name != null && !name.isEmpty()) {
            params.put("method", name);
        }
        params.put("from", from);
        authAnalytics.logEvent("auth_login_click", new HashMap<>(params), EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

    private void trackLoginResult(String result, Throwable error, Integer code, int from, String path) {
        Throwable cause = (error == null ? null : error.getCause());
        String msg = error == null ? null : error.getMessage();
        // A network failure without an HTTP code is logged with code -1; for example an
        // IOException with code null gives code -1 and status null.
        if (code == null && error instanceof IOException) {
            code = -1;
        }
        Integer status = null;
        // Status is 200 on success, the ApiException code for API errors, and null for any other
        // error.
        if (error == null) {
            status = 200;
        } else if (error instanceof ApiException) {
            status = ((ApiException) error).code;
        }
        describePath(path);
        (code == null ? "-（无 HTTP 往返）" : code).toString();
        (status == null ? "-（无业务码）" : status).toString();
        if (cause != null) {
            cause.getMessage();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("code", code);
        params.put("status", status);
        params.put("error_msg", ErrorMessageFormatter.format(msg));
        params.put("from", from);
        authAnalytics.logEvent("auth_login_result", params, EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

}
