package wallet;

import app.wechat.PayResult;

/**
 * The wallet status reported to /rewards/wallet/status for a WeChat payment result.
 */
public final class WalletPayloadBuilder {
    private WalletPayloadBuilder() {
    }

    /**
     * 0 success, 1 cancel; 2 to 5 end before WeChat is called (no app id, bad parameters, WeChat
     * missing, request not sent) and are reported as "uninvoked"; anything else WeChat reports is
     * "fail".
     */
    public static String build(PayResult result) {
        int status = result.status;
        if (status == 0) {
            return "success";
        }
        if (status == 1) {
            return "cancel";
        }
        if (status >= 2 && status <= 5) {
            return "uninvoked";
        }
        return "fail";
    }
}
