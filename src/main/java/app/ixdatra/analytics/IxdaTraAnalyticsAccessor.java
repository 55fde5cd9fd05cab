/*
 * Resolves IxdaTraAnalytics from the Hilt singleton component for any Context, by looking up the
 * entry point on the application context rather than the caller's context.
 */
package app.ixdatra.analytics;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * 经 Hilt 入口获取 {@link IxdaTraAnalytics} 的共用访问器。
 */
public final class IxdaTraAnalyticsAccessor {

    /**
     * A singleton-component entry point, so the instance returned is the one that component binds.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface IxdaTraAnalyticsProvider {
        IxdaTraAnalytics ixdaTraAnalytics();
    }

    public static IxdaTraAnalytics getIxdaTraAnalytics(Context context) {
        Context app = context.getApplicationContext();
        IxdaTraAnalyticsProvider provider = EntryPointAccessors.fromApplication(
                app, IxdaTraAnalyticsProvider.class);
        return provider.ixdaTraAnalytics();
    }
}
