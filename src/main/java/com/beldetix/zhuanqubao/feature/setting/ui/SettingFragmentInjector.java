package com.beldetix.zhuanqubao.feature.setting.ui;

import auth.AuthViewModel;
import app.startup2.InitConfig;
import app.kvstore.KeyValueCache;
import repo.SelfUpdateRepository;
import selfupdate.SelfUpdateDownloader;
import session.AuthSessionManager;

/**
 * Static setters write the fragment's fields directly, so those fields cannot be private. Each
 * call overwrites the field with no null check.
 */
public final class SettingFragmentInjector {
  /**
   * Each setter touches a distinct field, so the order of the calls does not matter.
   */
  public static void setAuthEventDispatcher(SettingFragment instance, AuthViewModel authEventDispatcher) {
    instance.authEventDispatcher=authEventDispatcher;
  }

  public static void setAuthSessionManager(SettingFragment instance,
      AuthSessionManager authSessionManager) {
    instance.authSessionManager=authSessionManager;
  }

  public static void setInitConfig(SettingFragment instance, InitConfig initConfig) {
    instance.initConfig=initConfig;
  }

  public static void setKeyValueStorage(SettingFragment instance, KeyValueCache keyValueStorage) {
    instance.keyValueStorage=keyValueStorage;
  }

  public static void setSelfUpdateDownloader(SettingFragment instance,
      SelfUpdateDownloader selfUpdateDownloader) {
    instance.selfUpdateDownloader=selfUpdateDownloader;
  }

  public static void setSelfUpdateRepository(SettingFragment instance,
      SelfUpdateRepository selfUpdateRepository) {
    instance.selfUpdateRepository=selfUpdateRepository;
  }
}
