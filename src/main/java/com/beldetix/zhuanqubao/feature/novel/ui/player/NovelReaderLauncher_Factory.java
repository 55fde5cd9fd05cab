/*
 * Builds NovelReaderLauncher instances for dependency injection from a provider of the plugin
 * controller and a provider of the usage tracker. Each get() call pulls a value from both
 * providers and passes them to newInstance, which calls the launcher constructor; create is the
 * static way to obtain the factory because its constructor is private.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.player;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;

import app.logreport.UsageDurationTracker;

import dagger.internal.Provider;

public final class NovelReaderLauncher_Factory implements Provider<NovelReaderLauncher> {
  private final Provider<ShadowPluginController> controllerProvider;

  private final Provider<UsageDurationTracker> usageDurationCoordinatorProvider;

  private NovelReaderLauncher_Factory(Provider<ShadowPluginController> controllerProvider,
      Provider<UsageDurationTracker> usageDurationCoordinatorProvider) {
    this.controllerProvider = controllerProvider;
    this.usageDurationCoordinatorProvider = usageDurationCoordinatorProvider;
  }

  @Override
  public NovelReaderLauncher get() {
    return newInstance(controllerProvider.get(), usageDurationCoordinatorProvider.get());
  }

  public static NovelReaderLauncher_Factory create(
      Provider<ShadowPluginController> controllerProvider,
      Provider<UsageDurationTracker> usageDurationTrackerProvider) {
    return new NovelReaderLauncher_Factory(controllerProvider, usageDurationTrackerProvider);
  }

  public static NovelReaderLauncher newInstance(ShadowPluginController controller,
      UsageDurationTracker usageDurationTracker) {
    return new NovelReaderLauncher(controller, usageDurationTracker);
  }
}
