/*
 * Stores the given InitConfig directly into the fragment's non-private initConfig field.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import app.startup2.InitConfig;

public final class AboutFragmentInitConfigInjector {
  public static void injectInitConfig(AboutFragment instance, InitConfig initConfig) {
    instance.initConfig = initConfig;
  }
}
