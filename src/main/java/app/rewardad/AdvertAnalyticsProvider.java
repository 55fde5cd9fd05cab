/*
 * Resolves AdvertAnalytics from the Hilt singleton component for code that holds only a Context.
 */
package app.rewardad;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public final class AdvertAnalyticsProvider {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AdvertAnalyticsEntryPoint {
        AdvertAnalytics advertAnalytics();
    }

    public static AdvertAnalytics getAdvertAnalytics(Context context) {
        // Going through the application context lets any Context, including an Activity, reach the
        // application-level component.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), AdvertAnalyticsEntryPoint.class).advertAnalytics();
    }
}
