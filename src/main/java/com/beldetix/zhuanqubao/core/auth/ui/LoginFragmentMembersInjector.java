/*
 * Writes each dependency straight into a LoginFragment field, with one static setter per
 * dependency. The setters share no state, so they can run in any order, and each one overwrites
 * the field with whatever it is given, null included.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import auth.AuthViewModel;
import app.wrapper.SessionHolder;
import startup.InitConfig;
import startup.PrivacyConsentManager;
import wechat.WeChatAuthClient;

public final class LoginFragmentMembersInjector {
   public static void setAuthEventDispatcher(LoginFragment fragment, AuthViewModel authEventDispatcher) {
      fragment.authEventDispatcher = authEventDispatcher;
   }

   public static void setInitConfig(LoginFragment fragment, InitConfig initConfig) {
      fragment.initConfig = initConfig;
   }

   /**
    * The SessionHolder is stored under the field name loginRedPacketHint, so the type and the name
    * do not match.
    */
   public static void setLoginRedPacketHint(LoginFragment fragment, SessionHolder loginRedPacketHint) {
      fragment.loginRedPacketHint = loginRedPacketHint;
   }

   public static void setPrivacyConsentManager(LoginFragment fragment, PrivacyConsentManager privacyConsentManager) {
      fragment.privacyConsentManager = privacyConsentManager;
   }

   public static void setWeChatAuthClient(LoginFragment fragment, WeChatAuthClient weChatAuthClient) {
      fragment.weChatAuthClient = weChatAuthClient;
   }
}
