package com.beldetix.zhuanqubao.splash;

import com.beldetix.zhuanqubao.HostStartupGate;

import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;

/**
 * SplashFragment 依赖字段的注入方法。
 */
public final class SplashFragmentInjector {

    public static void setPrivacyConsentManager(SplashFragment fragment, PrivacyConsent pcm) {
        fragment.privacyConsentManager = pcm;
    }

    public static void setHostStartupGate(SplashFragment fragment, HostStartupGate hsg) {
        fragment.hostStartupGate = hsg;
    }

    public static void setInitConfig(SplashFragment fragment, InitConfig ic) {
        fragment.initConfig = ic;
    }
}
