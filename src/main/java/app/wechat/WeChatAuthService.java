package app.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.runner.CallbackRunnable;

import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** WeChat auth service using the OpenSDK. */
public final class WeChatAuthService implements AuthService {

    /**
     * Each constructor overwrites this reference, so the last service built wins. Only the
     * application context is kept.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile WeChatAuthService instance;

    public final Context appContext;
    public final String appId;
    public final IWXAPI api;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(
                    runnable -> new Thread(runnable, "wechat-auth"));
    @Nullable public AuthCallback callback;

    public WeChatAuthService(@ApplicationContext Context context) {
        this.appContext = context.getApplicationContext();
        appId = appContext.getString(R.string.wechat_app_id);

        // An empty or placeholder app id leaves api null, and authorize then reports "not
        // configured".
        if (!TextUtils.isEmpty(appId) && !"wx_placeholder".equals(appId)) {
            api = WXAPIFactory.createWXAPI(appContext, appId, true, 1);
            api.registerApp(appId);
        } else {
            api = null;
        }

        instance = this;
    }

    /**
     * Stays pending until notifyError or cancel clears the callback.
     */
    @Override
    public final boolean isPending() {
        return callback != null;
    }

    @Override
    public final void authorize(AuthCallback callback) {
        // Stored before the checks so notifyError can report their failures. A second authorize
        // replaces a pending callback without notifying it.
        this.callback = callback;

        if (api == null || TextUtils.isEmpty(appId) || "wx_placeholder".equals(appId)) {
            notifyError(
                    new IllegalStateException(
                            appContext.getString(R.string.auth_wechat_not_configured)));
            return;
        }

        // Fails when WeChat is not installed or reports a support level of 0 or less.
        if (TextUtils.isEmpty(appId) || !api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
            notifyError(
                    new IllegalStateException(
                            appContext.getString(
                                    R.string.auth_wechat_unavailable)));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current wall-clock time in milliseconds, as a string.
        req.state = String.valueOf(System.currentTimeMillis());
        // The request is sent on the single background thread, so requests run one at a time in
        // order.
        executor.execute(
                new CallbackRunnable(this, 13, req));
    }

    /** Action 13 of CallbackRunnable: sends the request on the auth thread. */
    public static void sendAuthRequest(WeChatAuthService service, SendAuth.Req req) {
        try {
            // A false result means the request never reached WeChat. The answer of a sent
            // request comes back through wxapi.WXEntryActivity into deliverCode/notifyError.
            if (service.api.sendReq(req)) {
                return;
            }
        } catch (Throwable e) {
            service.handler.post(() -> service.notifyError(e));
            return;
        }
        service.handler.post(() -> service.notifyError(
                new IllegalStateException(service.appContext.getString(R.string.auth_wechat_send_failed))));
    }

    @Override
    public final void cancel() {
        callback = null;
    }

    /** Dispatches an error to the pending callback on the main thread and clears it. */
    public final void notifyError(Throwable error) {
        // Cleared before posting, so a repeated error or a cancel cannot deliver twice.
        AuthCallback cb = callback;
        callback = null;
        if (cb != null) {
            handler.post(() -> cb.onError(error));
        }
    }

    /** Hands the code of a granted SendAuth.Resp to the pending callback on the main thread. */
    public final void deliverCode(String code) {
        // Cleared before posting, like notifyError, so one authorization gets one answer.
        AuthCallback cb = callback;
        callback = null;
        if (cb != null) {
            handler.post(() -> cb.onSuccess(code));
        }
    }

}
