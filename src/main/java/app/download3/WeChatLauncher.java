/*
 * Resolves the app's AppID, registers it with the WeChat open SDK, checks that WeChat is installed
 * and supports the API, then sends a release-type mini program launch request. Every exception
 * along the way is caught and turned into return code 2 rather than thrown.
 */
package app.download3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quguo.qumiao.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关跳转
 */
public final class WeChatLauncher {

    /**
     * 拉起微信小程序（{@link WXAPIFactory} + 微信开放平台 AppID）。
     * 成功 return 0, 微信未安装 return 1, AppID 缺失、参数不完整、不支持跳转小程序或发送请求失败 return 2
     */
    public static int launchMiniProgram(@NonNull Context context,
                                                     @NonNull String userName,
                                                     @Nullable String path) {
        // The manifest meta-data value is preferred. The string resource is read only when the
        // manifest lookup throws or yields an empty value.
        String appId = "";
        boolean foundInManifest = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo != null ? appInfo.metaData : null;
            if (meta != null) {
                String fromManifest = meta.getString("com.tencent.mm.sdk.openapi.AppID");
                if (!TextUtils.isEmpty(fromManifest)) {
                    // A whitespace-only meta-data value passes the isEmpty check, trims to "" and
                    // still counts as found, so the string resource is not consulted and the
                    // method returns 2.
                    appId = fromManifest.trim();
                    foundInManifest = true;
                }
            }
        } catch (Exception ignored) {
            // Continue to fallback path.
        }
        if (!foundInManifest) {
            try {
                String fromStrings = context.getString(R.string.wechat_app_id);
                if (fromStrings != null) {
                    appId = fromStrings.trim();
                }
            } catch (Exception ignored) {
                // Keep empty appId and return failure code below.
            }
        }
        // An empty AppID, or the literal wx_placeholder, is rejected before the SDK is touched.
        if (TextUtils.isEmpty(appId) || "wx_placeholder".equals(appId)) {
            return 2;
        }
        if (TextUtils.isEmpty(userName)) {
            return 2;
        }
        IWXAPI api;
        try {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            if (api != null) {
                api.registerApp(appId);
            }
            if (api == null) {
                return 2;
            }
        } catch (Exception e) {
            return 2;
        }
        // Only a missing WeChat app gives 1; a support level of 0 or below falls under code 2.
        if (!api.isWXAppInstalled()) {
            return 1;
        }
        if (api.getWXAppSupportAPI() <= 0) {
            return 2;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        boolean success = false;
        try {
            // A false result or an exception from sendReq both lead to 2.
            success = api.sendReq(req);
        } catch (Exception ignored) {
            // Treated as a failed launch.
        }
        return success ? 0 : 2;
    }
}
