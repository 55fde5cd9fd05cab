/*
 * Gives code that holds only a Context access to the app-wide StoreAnalytics binding through a
 * Hilt entry point on the singleton component.
 */
package app.analytics;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public final class StoreAnalyticsProvider {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface StoreAnalyticsEntryPoint { StoreAnalytics storeAnalytics(); }

    public static StoreAnalytics from(Context ctx) {
        // Going through the application context lets any Context resolve the same application
        // component.
        return EntryPointAccessors.fromApplication(ctx.getApplicationContext(), StoreAnalyticsEntryPoint.class).storeAnalytics();
    }
}
