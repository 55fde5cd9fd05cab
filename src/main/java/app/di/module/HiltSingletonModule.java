/*
 * Empty Dagger module installed in the singleton component; it declares no bindings.
 */
package app.di.module;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public final class HiltSingletonModule {

}
