/*
 * A Hilt entry point that only inherits the provider interface. OriginatingElement ties it to
 * IxdaTraAnalyticsAccessor, and it adds no methods.
 */
package app.ixdatra.analytics;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = IxdaTraAnalyticsAccessor.class)
public interface IxdaTraAnalyticsEntryPoint extends IxdaTraAnalyticsAccessor.IxdaTraAnalyticsProvider {
}
