package com.quguo.qumiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.wechat.PayResult;
import app.wechat.WeChatAuthService;
import app.wechat.WeChatPaymentService;

import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.CancellationException;

/**
 * The activity WeChat starts with the answer of a request (the OpenSDK looks it up as
 * package + ".wxapi.WXEntryActivity"). It hands a SendAuth code, or the failure, to the waiting
 * WeChatAuthService, a merchant transfer's result to the waiting WeChatPaymentService, and
 * closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WeChatAuthService service = WeChatAuthService.instance;
        IWXAPI api = service != null ? service.api : null;
        // A transfer's answer may come before any sign-in built the auth service.
        if (api == null && WeChatPaymentService.instance != null) {
            api = WeChatPaymentService.instance.wxApi;
        }
        // Without a built service (or with an unconfigured app id) there is nobody to answer.
        if (api != null) {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests that this app serves.
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof WXOpenBusinessView.Resp) {
            onTransferResp(resp);
            return;
        }
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        onAuthResp((SendAuth.Resp) resp);
    }

    /**
     * A merchant transfer's answer as a PayResult (0 success, 1 cancelled by the user, 6 any other
     * failure WeChat reports), tied to its bill by the request's transaction.
     */
    void onTransferResp(BaseResp resp) {
        WeChatPaymentService service = WeChatPaymentService.instance;
        if (service == null) {
            return;
        }
        int status = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 1 : 6;
        service.deliverResult(new PayResult(status, resp.errCode, resp.errStr, resp.transaction));
    }

    /** ERR_OK carries the one-time code; a user cancel ends as a CancellationException. */
    void onAuthResp(SendAuth.Resp resp) {
        WeChatAuthService service = WeChatAuthService.instance;
        if (service == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (!TextUtils.isEmpty(resp.code)) {
                    service.deliverCode(resp.code);
                } else {
                    service.notifyError(new IllegalStateException(getString(R.string.auth_wechat_denied)));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                service.notifyError(new CancellationException("WeChat auth canceled"));
                break;
            default:
                String message = TextUtils.isEmpty(resp.errStr) ? getString(R.string.auth_wechat_denied) : resp.errStr;
                service.notifyError(new IllegalStateException(message));
                break;
        }
    }
}
