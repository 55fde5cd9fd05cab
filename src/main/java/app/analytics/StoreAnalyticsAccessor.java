/*
 * Lets code outside Hilt injection get, from any Context, the StoreAnalytics bound in the
 * SingletonComponent, through an entry point looked up on the application context.
 */
package app.analytics;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public final class StoreAnalyticsAccessor {

    public static StoreAnalytics getStoreAnalytics(Context context) {
        return EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                StoreAnalyticsEntryPoint.class
        ).storeAnalytics();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface StoreAnalyticsEntryPoint {
        StoreAnalytics storeAnalytics();
    }
}
