/*
 * Hilt entry point into the singleton component that carries the store analytics accessor's entry
 * interface under its own name.
 */
package app.analytics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = StoreAnalyticsAccessor.class)
public interface AppEventEntryPoint
    extends StoreAnalyticsAccessor.StoreAnalyticsEntryPoint {
}
