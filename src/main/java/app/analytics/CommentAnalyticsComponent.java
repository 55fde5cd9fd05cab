/*
 * Declares a singleton-component entry point linked to CommentAnalyticsAccess by
 * OriginatingElement, inheriting its commentAnalytics accessor.
 */
package app.analytics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = CommentAnalyticsAccess.class)
public interface CommentAnalyticsComponent extends CommentAnalyticsAccess.CommentAnalyticsEntryPoint {
}
