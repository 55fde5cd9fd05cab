package com.quguo.qumiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.wechat.WeChatAuthService;

import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.concurrent.CancellationException;

/**
 * The activity WeChat starts with the answer of a SendAuth request (the OpenSDK looks it up as
 * package + ".wxapi.WXEntryActivity"). It hands the code, or the failure, to the waiting
 * WeChatAuthService and closes at once.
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
        // Without a built service (or with an unconfigured app id) there is nobody to answer.
        if (service != null && service.api != null) {
            service.api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests that this app serves.
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        onAuthResp((SendAuth.Resp) resp);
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
