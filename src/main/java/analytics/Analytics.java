package analytics;

import android.content.Context;

/**
 * Entry of the feedback screens' event tracking: the tracker over the app's singleton event logger.
 */
public final class Analytics {

    private Analytics() {
    }

    public static AnalyticsTracker get(Context context) {
        return new AnalyticsTracker(app.analytics2.AnalyticsTracker.get(context));
    }
}
