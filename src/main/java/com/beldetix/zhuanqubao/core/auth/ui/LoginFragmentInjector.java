/*
 * Static helpers that fill in a LoginFragment's collaborators by writing straight to its fields,
 * one method per dependency. Each call overwrites only its own field and does not check its
 * argument, so passing null leaves that field null.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import authevents.AuthEventDispatcher;
import hint.LoginRedPacketHint;
import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;
import app.wechat.AuthService;

public final class LoginFragmentInjector {

  public static void injectPrivacyConsentManager(LoginFragment instance,
      PrivacyConsent privacyConsentManager) {
    instance.privacyConsentManager = privacyConsentManager;
  }

  public static void injectInitConfig(LoginFragment instance, InitConfig initConfig) {
    instance.initConfig = initConfig;
  }

  public static void injectWeChatAuthClient(LoginFragment instance, AuthService weChatAuthClient) {
    instance.weChatAuthClient = weChatAuthClient;
  }

  public static void injectLoginRedPacketHint(LoginFragment instance,
      LoginRedPacketHint loginRedPacketHint) {
    instance.loginRedPacketHint = loginRedPacketHint;
  }

  public static void injectAuthEventDispatcher(LoginFragment instance,
      AuthEventDispatcher authEventDispatcher) {
    instance.authEventDispatcher = authEventDispatcher;
  }
}
