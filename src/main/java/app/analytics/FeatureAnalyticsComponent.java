package app.analytics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

/**
 * Declares a singleton-component entry point linked to StoreAnalyticsProvider by
 * OriginatingElement, inheriting its StoreAnalyticsEntryPoint accessors.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = StoreAnalyticsProvider.class)
public interface FeatureAnalyticsComponent extends StoreAnalyticsProvider.StoreAnalyticsEntryPoint {
}
