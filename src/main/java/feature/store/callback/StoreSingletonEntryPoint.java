/*
 * Adds nothing of its own. It extends DevicePayloadEntryPoint and is installed in the singleton
 * component.
 */
package feature.store.callback;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = DevicePayloadFactory.class
)
@InstallIn(SingletonComponent.class)
@EntryPoint
public interface StoreSingletonEntryPoint extends DevicePayloadFactory.DevicePayloadEntryPoint {
}
