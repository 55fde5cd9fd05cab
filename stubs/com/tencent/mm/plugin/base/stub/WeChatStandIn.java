// Stand-in for the WeChat app (package com.tencent.mm), the outside sign-in and payment host that the
// OpenSDK (com.tencent.mm.opensdk, the real package) talks to. This is the content provider that the SDK
// queries under the authority com.tencent.mm.sdk.comm.provider: a token for a request, a mini-program
// launch and a business view (the merchant transfer). Each request gets WeChat's answer the way WeChat
// gives it: an intent to <app package>.wxapi.WXEntryActivity carrying the Resp bundle. A transfer is
// answered as cancelled by the user unless a test sets transferAnswer. The start (StartDriver) installs
// the package and registers this provider, as the system does on a phone with WeChat.
package com.tencent.mm.plugin.base.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatStandIn extends ContentProvider {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String AUTHORITY = "com.tencent.mm.sdk.comm.provider";

    /** errCode of the next merchant transfers; a user who does not confirm cancels. */
    public static volatile int transferAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * The arguments of the last request of each kind (the provider path, or sendAuth for the entry
     * activity's), as the SDK sent them.
     */
    public static final Map<String, String[]> lastRequests = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String kind = uri.getLastPathSegment();
        if (kind == null || args == null) {
            return null;
        }
        lastRequests.put(kind, args.clone());
        switch (kind) {
            case "genTokenForOpenSdk": {
                MatrixCursor token = new MatrixCursor(new String[] {"token"});
                token.addRow(new Object[] {UUID.randomUUID().toString()});
                return token;
            }
            case "launchWXMiniprogram": {
                // appId, userName, path, miniprogramType, extData: the mini program opens and returns
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.extMsg = "";
                answer(getContext(), caller(), resp);
                return new MatrixCursor(new String[] {"result"});
            }
            case "openBusinessView": {
                // appId, businessType, query, extInfo, transaction, openId
                WXOpenBusinessView.Resp resp = new WXOpenBusinessView.Resp();
                resp.businessType = args[1];
                resp.transaction = args[4];
                resp.openId = args[5];
                resp.errCode = transferAnswer;
                resp.extMsg = "";
                answer(getContext(), caller(), resp);
                return new MatrixCursor(new String[] {"result"});
            }
            default:
                return null;
        }
    }

    /** The asking app; under Robolectric no binder names it, and the provider runs in its context. */
    private String caller() {
        String calling = null;
        try {
            calling = getCallingPackage();
        } catch (RuntimeException ignored) {
        }
        return TextUtils.isEmpty(calling) ? getContext().getPackageName() : calling;
    }

    /**
     * Sends WeChat's answer to the app's entry activity, with the marks the SDK's handleIntent checks:
     * the WeChat token key and a checksum over content, SDK level and sender package.
     */
    static void answer(Context context, String appPackage, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?type=" + resp.getType();
        Intent intent = new Intent()
                .setClassName(appPackage, appPackage + ".wxapi.WXEntryActivity")
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
