/*
 * Static setters that write injected dependencies straight into a
 * CalloutRewardArrivedDialogFragment's fields, one field per method. They only assign, with no
 * null check, so the fragment must not read these fields before the setters have run.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.wechat.AuthService;

@SuppressWarnings({
    "unchecked",
    "cast"
})
public final class CalloutRewardArrivedFieldInjector {
  public static final int ENTRY_ID = 0;

  public static void setInitConfig(CalloutRewardArrivedDialogFragment instance,
       InitConfig initConfig) {
    instance.initConfig = initConfig;
  }

  public static void setWeChatAuthClient(CalloutRewardArrivedDialogFragment instance,
       AuthService weChatAuthClient) {
    instance.weChatAuthClient = weChatAuthClient;
  }

  public static void setPrivacyConsentManager(CalloutRewardArrivedDialogFragment instance,
       PrivacyConsent privacyConsentManager) {
    instance.privacyConsentManager = privacyConsentManager;
  }
}
