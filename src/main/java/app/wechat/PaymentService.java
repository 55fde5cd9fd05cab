package app.wechat;

import androidx.annotation.Nullable;

/** Abstraction for payment service. */
public interface PaymentService {

    /**
     * Starts the payment flow. The callback is invoked on {@link android.os.Looper#getMainLooper()}
     * once the result arrives.
     *
     * @param appId WeChat app ID
     * @param mchId WeChat merchant ID
     * @param packageWithBackUri Package string passed to WeChat
     * @param transaction Tag used to correlate the response
     * @param callback Receives the payment result
     */
    void requestPayment(
            String appId,
            String mchId,
            String packageWithBackUri,
            @Nullable String transaction,
            PaymentCallback callback);

    /** Cancels any pending payment request and clears the retained callback. */
    void cancel();

    /**
     * Results are delivered on the main looper, as requestPayment documents, and transaction is
     * what ties a result to its request.
     */
    interface PaymentCallback {
        void onResult(PayResult result);
    }
}
