/*
 * Static setters that Hilt member injection calls to fill SettingFragment's dependencies. Each one
 * assigns straight to a field from outside the fragment class, so those fields cannot be private
 * or final.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import authevents.AuthEventDispatcher;
import app.startup2.InitConfig;
import app.keyvalue.KeyValueStorage;
import feature.store.callback.StoreDependencies;
import app.update.SelfUpdateDownloader;
import session.AuthSessionManager;

public final class SettingFragmentInjector {
  public static void setAuthEventDispatcher(SettingFragment instance, AuthEventDispatcher authEventDispatcher) {
    instance.authEventDispatcher=authEventDispatcher;
  }

  public static void setAuthSessionManager(SettingFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager=authSessionManager;
  }

  public static void setInitConfig(SettingFragment instance, InitConfig initConfig) {
    instance.initConfig=initConfig;
  }

  public static void setKeyValueStorage(SettingFragment instance, KeyValueStorage keyValueStorage) {
    instance.keyValueStorage=keyValueStorage;
  }

  public static void setSelfUpdateDownloader(SettingFragment instance,
      SelfUpdateDownloader selfUpdateDownloader) {
    instance.selfUpdateDownloader=selfUpdateDownloader;
  }

  /**
   * The fragment's selfUpdateRepository field is typed StoreDependencies, and this setter must
   * keep that same type or injection no longer compiles.
   */
  public static void setSelfUpdateRepository(SettingFragment instance,
      StoreDependencies selfUpdateRepository) {
    instance.selfUpdateRepository=selfUpdateRepository;
  }
}
