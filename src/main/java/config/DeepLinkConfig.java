package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Scheme that inbound deep links must carry: the DEEP_LINK_SCHEME meta-data of the application,
 * else the package name.
 */
public final class DeepLinkConfig {
    private DeepLinkConfig() {
    }

    public static String getDeepLinkScheme(Context context) {
        if (context == null) {
            return "";
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A non-empty meta-data value wins; a lookup failure or a missing value falls back to the
        // package name.
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                String scheme = metaData.getString("DEEP_LINK_SCHEME");
                if (scheme != null && !scheme.isEmpty()) {
                    return scheme;
                }
            }
        } catch (Exception ignored) {
        }
        return appContext.getPackageName();
    }
}
