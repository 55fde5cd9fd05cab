/*
 * Starts a WeChat merchant-transfer request through the OpenSDK and reports failures to a single
 * pending PaymentCallback on the main thread. requestPayment stores the callback, validates its
 * arguments, and checks the app id against the configured string resource. It then creates and
 * registers an IWXAPI for that app id when needed and sends a WXOpenBusinessView request. Every
 * early failure goes through deliverResult, which clears the callback and pending transaction
 * before posting, so a callback receives at most one result per request. A request that is sent
 * leaves both set for a later deliverResult call.
 */
package app.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.net.URLEncoder;

/** WeChat merchant transfer payment service. */
public final class WeChatPaymentService implements PaymentService {

    @SuppressLint("StaticFieldLeak")
    public static volatile WeChatPaymentService instance;

    public IWXAPI wxApi;
    @Nullable public String pendingTransaction;
    @Nullable public String wxAppid;
    @Nullable public PaymentCallback callback;

    public final Context appContext;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public WeChatPaymentService(@ApplicationContext Context context) {
        appContext = context.getApplicationContext();
        instance = this;
    }

    @Override
    public final void requestPayment(
            String appId,
            String mchId,
            String packageWithBackUri,
            @Nullable String transaction,
            PaymentCallback callback) {
        // Stored before validation so even argument errors reach this callback; a new request
        // replaces any earlier callback without notifying it.
        this.callback = callback;

        // Although annotated @Nullable, transaction must be non-empty here. Any empty argument
        // yields result code 3, the same code preflight returns for an app id mismatch.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(mchId)
                || TextUtils.isEmpty(packageWithBackUri)
                || TextUtils.isEmpty(transaction)) {
            deliverResult(new PayResult(3, 0, null, null));
            return;
        }

        // Pre-flight checks against the configured app id
        PayResult prePayError = preflight(appId);
        if (prePayError != null) {
            deliverResult(prePayError);
            return;
        }

        // Create SDK instance only if appId changed or was not yet initialized
        if (wxApi == null || !appId.equals(wxAppid)) {
            wxAppid = appId;
            try {
                // If creation throws, wxApi stays null and the check below reports code 4. wxAppid
                // already holds the new id, so a later call with the same id retries creation
                // because wxApi is null.
                wxApi = WXAPIFactory.createWXAPI(appContext, appId, true, 1);
                if (wxApi != null) wxApi.registerApp(appId);
            } catch (Exception ignored) {
                wxApi = null;
            }
        }

        IWXAPI api = wxApi;
        if (api == null || !api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
            deliverResult(new PayResult(4, 0, null, null));
            return;
        }

        // Build extData: mchId&appId&package
        String encoded = packageWithBackUri;
        // Percent-encodes the package so characters such as '&' or '=' cannot split the query; if
        // encoding throws, the raw string is used.
        try {
            encoded = URLEncoder.encode(packageWithBackUri, "UTF-8");
        } catch (Exception ignored) {
        }
        String extData = "mchId=" + mchId + "&appId=" + appId + "&package=" + encoded;

        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "requestMerchantTransfer";
        req.query = extData;
        req.transaction = transaction;
        // Kept to correlate the response with this request; deliverResult and cancel both clear
        // it.
        pendingTransaction = transaction;

        boolean queued;
        try {
            queued = api.sendReq(req);
        } catch (Exception ignored) {
            queued = false;
        }

        // A true sendReq result means only that the request was handed off, so the callback stays
        // pending for a later result.
        if (!queued) deliverResult(new PayResult(5, 0, null, null));
    }

    @Override
    public final void cancel() {
        callback = null;
        pendingTransaction = null;
    }

    /** Dispatches a result to the pending callback on the main thread and clears it. */
    public final void deliverResult(PayResult result) {
        PaymentCallback cb = callback;
        callback = null;
        pendingTransaction = null;
        // Clearing happens even when no callback is set, so after cancel a late result posts
        // nothing.
        if (cb == null) return;
        handler.post(() -> cb.onResult(result));
    }

    /**
     * Returns an error result to fail fast, or null when the configured app id is set and matches
     * the given one.
     */
    @Nullable
    private PayResult preflight(String appId) {
        String configured = appContext.getString(R.string.wechat_app_id);
        // An empty or "wx_placeholder" resource fails with code 2 before any SDK object is
        // created.
        if (TextUtils.isEmpty(configured) || "wx_placeholder".equals(configured)) {
            return new PayResult(2, 0, null, null);
        }
        if (!configured.equals(appId)) {
            return new PayResult(3, 0, null, null);
        }
        return null;
    }
}
