/*
 * Hilt entry point in the singleton component, exposing the launcher accessor inherited from
 * LauncherEntryPoint.
 */
package ixdatra;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = IxdaTraPlayerLauncher.class)
public interface IxdaTraEntryPoint extends IxdaTraPlayerLauncher.LauncherEntryPoint {
}
