/*
 * Gives code that has no injection the singleton RewardAnalytics, by looking up a Hilt entry point
 * installed in the singleton component.
 */
package app.reward.video;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Lets code without injection reach the singleton RewardAnalytics through a Hilt entry point.
 */
public final class AdEventLoggerProvider {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AdEventLoggerEntryPoint {
        RewardAnalytics advertAnalytics();
    }

    private AdEventLoggerProvider() {
    }

    public static RewardAnalytics get(Context context) {
        // Passing the application context means any activity or service context the caller has
        // reaches the same singleton component.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), AdEventLoggerEntryPoint.class).advertAnalytics();
    }
}
