/*
 * Top-level Hilt entry point in the singleton component that extends the nested
 * AdvertAnalyticsEntryPoint and names AdvertAnalyticsProvider as its originating element.
 */
package app.rewardad;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = AdvertAnalyticsProvider.class
)
public interface AdvertAnalyticsRootEntryPoint extends AdvertAnalyticsProvider.AdvertAnalyticsEntryPoint {
}
