/*
 * Empty Hilt module installed in the singleton component; it declares no bindings.
 */
package logreport;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@InstallIn(SingletonComponent.class)
public final class LogReportModule {
}
