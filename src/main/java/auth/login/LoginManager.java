/*
 * Coordinates WeChat login and logout against the backend through Retrofit calls, saving or
 * clearing the session in the token store and announcing LOGIN_SUCCESS or LOGOUT through the event
 * dispatcher. The pending fields hold in-flight calls so cancelPending and a repeated logout can
 * abort them, and the completion callbacks reset them. login gathers the invite code, push client
 * id and device info into one request and reports through AuthCallback together with the HTTP code
 * when there is one. Every branch of logout ends by posting its callback to the main thread.
 */
package auth.login;

import android.os.Handler;
import android.os.Looper;

import app.device.DeviceInfoCache;
import app.startup2.InitStore;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;
import com.beldetix.zhuanqubao.core.auth.remote.LoginRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.CancellationException;

import api.ApiErrorParser;
import api.ApiException;
import app.auth.TokenCache;
import app.config.ConfigEntry;
import app.config.LoginMethod;
import auth.remote.AuthApi;
import authevents.AuthEventDispatcher;
import event.AuthEvent;
import event.AuthEventHolder;
import loginprovider.LoginChannel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.AuthSessionManager;

/** 核心登录 / 登出协调器（无 UI 依赖；只负责 HTTP + 会话生命周期）。 */
public final class LoginManager {


    public final AuthApi authApi;
    public final AuthSessionManager tokenStore;
    public final AuthEventDispatcher loginState;
    public final InitStore settings;
    public final DeviceInfoCache deviceInfo;
    public final TokenCache inviteInfo;
    public final HashMap<LoginMethod, LoginChannel> providers;
    public final ApiErrorParser errorMapper;
    public Call<AuthResponse> pendingLogin;
    public Call<Void> pendingLogout;
    public LoginChannel pendingAuth;

    /** 通过主线程 Handler 把工作投递到主线程。 */
    public static void postToMain(Runnable r) {
        // A null runnable is ignored, so callers may pass no callback.
        if (r == null) return;
        // A fresh main-looper Handler is used per post; the runnable runs later even when called
        // from the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 中止任何仍在进行中的认证调用（厂商授权、登录请求以及登出请求）。 */
    public void cancelPending() {
        if (pendingAuth != null) {
            pendingAuth.cancel();
            pendingAuth = null;
        }
        if (pendingLogin != null) {
            pendingLogin.cancel();
            pendingLogin = null;
        }
        if (pendingLogout != null) {
            pendingLogout.cancel();
            pendingLogout = null;
        }
    }

    /** 登出：吊销后端 session，清 token 库，广播 LOGOUT。 */
    public void logout(Runnable callback) {
        // An earlier logout still in flight is cancelled; its own onFailure then sees isCanceled
        // and leaves the session untouched.
        if (pendingLogout != null) {
            pendingLogout.cancel();
            pendingLogout = null;
        }
        // With no session there is nothing to revoke remotely, so local state is cleared and
        // LOGOUT announced without a network call.
        if (!tokenStore.isLoggedIn()) {
            tokenStore.clear();
            AuthEvent event = new AuthEvent(AuthEvent.AuthEventType.LOGOUT, null, false, 0);
            loginState.post(event);
            postToMain(callback);
            return;
        }
        // 无论成功还是失败都清本地 session；只有调用被取消时保留会话。
        pendingLogout = authApi.logout();
        pendingLogout.enqueue(new Callback<Void>() {
            @Override public void onResponse(Call<Void> call, Response<Void> response) {
                pendingLogout = null;
                tokenStore.clear();
                AuthEvent event = new AuthEvent(AuthEvent.AuthEventType.LOGOUT, null, false, 0);
                loginState.post(event);
                postToMain(callback);
            }
            @Override public void onFailure(Call<Void> call, Throwable t) {
                // The identity check stops an older cancelled call from nulling the field after a
                // newer logout has set it.
                if (pendingLogout == call) {
                    pendingLogout = null;
                }
                if (call.isCanceled()) {
                    // 调用被取消：不改动会话。
                    postToMain(callback);
                    return;
                }
                tokenStore.clear();
                AuthEvent event = new AuthEvent(AuthEvent.AuthEventType.LOGOUT, null, false, 0);
                loginState.post(event);
                postToMain(callback);
            }
        });
    }

    /**
     * Sends the WeChat authorization code to the backend; the callback receives either the user
     * profile or an error, each with the HTTP code, or null when no response arrived.
     */
    public void login(String wechatCode, int loginChannelId, AuthCallback callback) {
        // 已绑定邀请码时不再发送邀请码；空串在请求中以 null 发送。
        String inviteCode = "true".equals(inviteInfo.store.get("invite_prefs", "bound"))
                ? ""
                : inviteInfo.cachedToken;

        // InitStore is reloaded first so pushClientId reflects the latest saved value.
        settings.load();
        String pushToken = settings.pushClientId;
        LinkedHashMap deviceInfoMap = deviceInfo.loadInfo().toMap();
        LoginRequest req = new LoginRequest(
                wechatCode, pushToken, deviceInfoMap, inviteCode.isEmpty() ? null : inviteCode,
                loginChannelId);
        // The method string is always "wechat"; loginChannelId only travels inside the request.
        Call<AuthResponse> call = authApi.login("wechat", req);
        // A null call is reported with no HTTP code and nothing is recorded as pending.
        if (call == null) {
            callback.onError(new IllegalStateException("Login method not implemented"), null);
            return;
        }

        // Recorded so cancelPending can abort it before a response arrives.
        pendingLogin = call;
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> c, Response<AuthResponse> res) {
                final AuthEventDispatcher loginState = LoginManager.this.loginState;
                // Both trackers are reset before the result is inspected, so a later cancelPending
                // cannot touch a finished login.
                pendingLogin = null;
                pendingAuth = null;
                int code = res.code();
                // A non-2xx response is turned into a Throwable by the error parser, and its HTTP
                // code is still passed along.
                if (!res.isSuccessful()) {
                    Throwable err = errorMapper.parse(res, null);
                    callback.onError(err, code);
                    return;
                }
                AuthResponse body = res.body();
                // A 2xx reply without an access token counts as failure: nothing is saved and no
                // event is posted.
                if (body == null || body.getAccessToken() == null || body.getAccessToken().isEmpty()) {
                    callback.onError(new IllegalStateException("Empty login response"), code);
                    return;
                }
                // Build session, save, dispatch runtime events
                ConfigEntry result = body.toUserProfile();
                // The session is saved before LOGIN_SUCCESS is posted, so observers reacting to
                // the event already see a logged-in store.
                tokenStore.save(body.getAccessToken(), body.getExpiresIn(), result, LoginMethod.WECHAT);
                AuthEvent event = new AuthEvent(AuthEvent.AuthEventType.LOGIN_SUCCESS, result, false, 0);
                loginState.post(event);
                // 登录响应可能携带红包提现信息。
                AuthResponse.LoginRedPacketCashout rp = body.getLoginRedPacketCashout();
                // The cashout is posted only when isComplete holds; otherwise observers get
                // nothing from this login.
                if (rp != null && rp.isComplete()) {
                    loginState.loginRedPacketCashouts.postValue(new AuthEventHolder<>(rp));
                }
                // 正值时投递给 InitStore 的 LiveData。
                int upgradePoints = body.getUpdateRewardPoints();
                // Zero or negative points are not posted, so observers keep their previous value.
                if (upgradePoints > 0) {
                    LoginManager.this.settings.upgradeRewardPoints.postValue(upgradePoints);
                }
                // The caller is told last, after the session, events and reward points are all
                // updated.
                callback.onSuccess(result, code);
            }

            @Override
            public void onFailure(Call<AuthResponse> c, Throwable t) {
                // Cancellation is reported as a CancellationException with a null code; this
                // branch resets only pendingAuth.
                if (c.isCanceled()) {
                    pendingAuth = null;
                    callback.onError(new CancellationException("Login canceled"), null);
                    return;
                }
                pendingLogin = null;
                pendingAuth = null;
                // For example, a failure that is an ApiException reports code 200, while any other
                // failure, such as a network error, reports null.
                Integer code = t instanceof ApiException
                        ? Integer.valueOf(200) : null;
                callback.onError(t, code);
            }
        });
    }

    public LoginManager(AuthApi authApi, ApiErrorParser errorMapper,
                        AuthSessionManager tokenStore, AuthEventDispatcher loginState,
                        InitStore settings, DeviceInfoCache deviceInfo,
                        TokenCache inviteInfo, Set<LoginChannel> providers){
        this.authApi = authApi;
        this.errorMapper = errorMapper;
        this.tokenStore = tokenStore;
        this.loginState = loginState;
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        this.inviteInfo = inviteInfo;
        HashMap<LoginMethod, LoginChannel> map = new HashMap<>();
        for (LoginChannel provider : providers) {
            // Channels are keyed by their own login method; if two share a method, the one
            // iterated later replaces the earlier.
            map.put(provider.getLoginMethod(), provider);
        }
        this.providers = map;
    }
}
