package app.wechat;

import androidx.annotation.Nullable;

/**
 * Outcome of a WeChat merchant-transfer request. status: 0 success, 1 cancelled by the user,
 * 2 no WeChat app id configured, 3 invalid parameters, 4 WeChat missing or too old, 5 the request
 * could not be sent; any other value is a failure reported by WeChat, with its errorCode and
 * message. outBillNo ties the result to the cash-out bill.
 */
public final class PayResult {
    public final int status;
    public final int errorCode;
    @Nullable public final String message;
    @Nullable public final String outBillNo;

    public PayResult(int status, int errorCode, @Nullable String message, @Nullable String outBillNo) {
        this.status = status;
        this.errorCode = errorCode;
        this.message = message;
        this.outBillNo = outBillNo;
    }
}
