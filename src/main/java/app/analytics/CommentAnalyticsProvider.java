/*
 * Fetches the singleton CommentAnalytics from the Hilt application component through an entry
 * point, for callers that cannot be injected; any context works because its application context is
 * used.
 */
package app.analytics;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public final class CommentAnalyticsProvider {

  public static CommentAnalytics getCommentAnalytics(final Context context) {
    return EntryPointAccessors.fromApplication(
        context.getApplicationContext(),
        CommentAnalyticsEntry.class).commentAnalytics();
  }

  @EntryPoint
  @InstallIn(SingletonComponent.class)
  public interface CommentAnalyticsEntry {
    CommentAnalytics commentAnalytics();
  }
}
