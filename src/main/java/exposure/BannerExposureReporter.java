package exposure;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.analytics.StoreAnalyticsAccessor;
import app.install.check.InstalledVersionChecker;

/**
 * Exposure of the global download banner above the tabs: one home_banner_expose event each time
 * the banner is shown for an app, with the reward mode (points > 0 is the reward sheet) and the
 * installed state of the target package.
 */
public final class BannerExposureReporter {
    private static volatile BannerExposureReporter sInstance;

    public final Context context;

    private BannerExposureReporter(Context context) {
        this.context = context;
    }

    public static BannerExposureReporter get(Context context) {
        BannerExposureReporter reporter = sInstance;
        if (reporter == null) {
            synchronized (BannerExposureReporter.class) {
                reporter = sInstance;
                if (reporter == null) {
                    reporter = new BannerExposureReporter(context.getApplicationContext());
                    sInstance = reporter;
                }
            }
        }
        return reporter;
    }

    public void reportExposure(AppInfo app) {
        String mode = app.getPoints() > 0 ? "normal" : "no_reward";
        String installedState = InstalledVersionChecker.getInstalledVersionState(
                context, app.getPackageName(), app.getVersionCode());
        StoreAnalyticsAccessor.getStoreAnalytics(context).reportHomeBannerExpose(app, mode, installedState);
    }
}
