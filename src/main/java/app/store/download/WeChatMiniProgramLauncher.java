/*
 * Launches a WeChat mini program through the WeChat Open SDK. The app id comes from the manifest
 * meta-data entry, or otherwise from a string resource. The method returns 2 before any request is
 * sent when the id is blank or equals "wx_placeholder", when userName is blank, when API setup
 * fails or throws, or when the reported support level is 0 or below. Only a true return from
 * sendReq gives 0, which means the request was handed over, not that the mini program opened.
 */
package app.store.download;

public final class WeChatMiniProgramLauncher {

    // Returns 0 when the request was sent, 1 when WeChat is not installed and 2 on any other failure.
    public static int launchMiniProgram(android.content.Context context, String userName, String path) {
        String appId = "";
        boolean fromMetaData = false;
        try {
            // Any exception here, such as a missing package, leaves appId empty and falls through
            // to the resource lookup.
            android.content.pm.ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String metaAppId = appInfo.metaData.getString("com.tencent.mm.sdk.openapi.AppID");
                if (!android.text.TextUtils.isEmpty(metaAppId)) {
                    appId = metaAppId.trim();
                    fromMetaData = true;
                }
            }
        } catch (Exception ignored) {
        }

        // The string resource is only read when the manifest gives no app id.
        if (!fromMetaData) {
            try {
                String resId = context.getString(com.quguo.qumiao.R.string.wechat_app_id);
                if (resId != null) {
                    appId = resId.trim();
                }
            } catch (Exception ignored) {
            }
        }

        if (android.text.TextUtils.isEmpty(appId) || "wx_placeholder".equals(appId)) {
            return 2;
        } else if (android.text.TextUtils.isEmpty(userName)) {
            return 2;
        } else {
            com.tencent.mm.opensdk.openapi.IWXAPI api;
            try {
                // The id is registered with the API object before any query or request is made on
                // it.
                api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                if (api != null) {
                    api.registerApp(appId);
                }

                if (api == null) {
                    return 2;
                }
            } catch (Exception e) {
                return 2;
            }

            // Checking installation before the support level lets callers tell a missing WeChat
            // apart from other failures.
            if (!api.isWXAppInstalled()) {
                return 1;
            } else if (api.getWXAppSupportAPI() <= 0) {
                return 2;
            } else {
                com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req req = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                req.miniprogramType = 0;
                try {
                    return api.sendReq(req) ? 0 : 2;
                } catch (Exception e) {
                    return 2;
                }
            }
        }
    }
}
