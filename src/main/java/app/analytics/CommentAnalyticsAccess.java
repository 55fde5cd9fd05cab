/*
 * Resolves the app-wide CommentAnalytics object from any Context through a Hilt entry point
 * installed in the singleton component, for code that cannot receive it by injection.
 */
package app.analytics;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public final class CommentAnalyticsAccess {
    public static CommentAnalytics fromContext(Context context) {
        // Goes through the application context, so an Activity or Service passed in is not tied to
        // the singleton graph.
        return EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                CommentAnalyticsEntryPoint.class
        ).commentAnalytics();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface CommentAnalyticsEntryPoint {
        CommentAnalytics commentAnalytics();
    }
}
