/*
 * Looks up the singleton NovelListTracker through a Hilt entry point, so classes that Hilt does
 * not inject can still reach the novel list's tracker.
 */
package tracking;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import novel.tracking.NovelListTracker;

/**
 * Gets the novel list's {@link NovelListTracker} from the singleton component.
 */
public final class NovelAnalytics {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface NovelAnalyticsProvider {
        NovelListTracker novelAnalytics();
    }

    private NovelAnalytics() {
    }

    public static NovelListTracker get(Context context) {
        // Any Context works, since its application context is taken; each call asks the component
        // again and nothing is cached here.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), NovelAnalyticsProvider.class)
                .novelAnalytics();
    }
}
