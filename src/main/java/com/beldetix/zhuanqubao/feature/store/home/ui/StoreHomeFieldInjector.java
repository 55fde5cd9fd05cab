/*
 * Static setters that write dependencies directly into StoreHomeFragment fields, one setter per
 * field, so those fields must be visible within this package.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import app.install.check.DownloadListener;
import app.launcher.AppLauncher;
import app.outcall.ConsumedChecker;
import app.outcall.OutcallSessionStore;
import app.ixdatra.playback.IxdaTraLauncher;
import app.startup2.DynamicCalloutGate;
import app.update.SelfUpdateDownloader;
import app.update.UpdateCheckPolicy;

/**
 * Holds no state; each method takes the fragment instance as its first argument, so no instance of
 * this class is needed.
 */
public final class StoreHomeFieldInjector {

  /**
   * No null check here or in any setter: a null argument clears the field, and calling a setter
   * again replaces the earlier value.
   */
  public static void setDynamicCalloutGate(StoreHomeFragment instance, DynamicCalloutGate dynamicCalloutGate) {
    instance.mDynamicCalloutGate = dynamicCalloutGate;
  }

  public static void setSelfUpdateStore(StoreHomeFragment instance, UpdateCheckPolicy selfUpdateStore) {
    instance.mSelfUpdateStore = selfUpdateStore;
  }

  /**
   * Setters are independent of each other, and none reads another field, so their order does not
   * matter.
   */
  public static void setDownloadEventReporter(StoreHomeFragment instance,
      DownloadListener downloadEventReporter) {
    instance.mDownloadEventReporter = downloadEventReporter;
  }

  public static void setSelfUpdateDownloader(StoreHomeFragment instance,
      SelfUpdateDownloader selfUpdateDownloader) {
    instance.mSelfUpdateDownloader = selfUpdateDownloader;
  }

  public static void setOutcallSessionStore(StoreHomeFragment instance,
      OutcallSessionStore outcallSessionStore) {
    instance.mOutcallSessionStore = outcallSessionStore;
  }

  public static void setIxdaTraDeepLinkLauncher(StoreHomeFragment instance,
      IxdaTraLauncher ixdaTraDeepLinkLauncher) {
    instance.mIxdaTraDeepLinkLauncher = ixdaTraDeepLinkLauncher;
  }

  public static void setOutcallChannelCoordinator(StoreHomeFragment instance,
      ConsumedChecker outcallChannelCoordinator) {
    instance.mOutcallChannelCoordinator = outcallChannelCoordinator;
  }

  public static void setExternalAppLauncher(StoreHomeFragment instance,
      AppLauncher externalAppLauncher) {
    instance.mExternalAppLauncher = externalAppLauncher;
  }
}
