// Stand-in for the WeChat app's entry activity, the one the OpenSDK starts with a request
// (MMessageActV2: com.tencent.mm/com.tencent.mm.plugin.base.stub.WXEntryActivity, the Req bundle in the
// extras). A SendAuth request is granted at once: WeChat's signed-in user agrees, and the app gets a fresh
// one-time code through its own wxapi.WXEntryActivity (WeChatStandIn.answer). Part of the WeChat stand-in
// that WeChatStandIn describes.
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String appPackage = getIntent().getStringExtra("_mmessage_appPackage");
        if (extras != null && !TextUtils.isEmpty(appPackage)
                && extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            WeChatStandIn.lastRequests.put("sendAuth", new String[] {req.scope, req.state});
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.transaction = req.transaction;
            resp.state = req.state;
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            WeChatStandIn.answer(this, appPackage, resp);
        }
        finish();
    }
}
