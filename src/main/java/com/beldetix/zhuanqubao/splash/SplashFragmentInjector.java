package com.beldetix.zhuanqubao.splash;

import com.beldetix.zhuanqubao.HostStartupGate;

import app.startup2.InitConfig;
import app.startup2.PrivacyConsent;

/**
 * Fragment component side of SplashFragment's injection: the component implements
 * injectSplashFragment, which sets the fields through the static members below.
 */
public interface SplashFragmentInjector {

    void injectSplashFragment(SplashFragment fragment);

    static void injectMPrivacyConsentManager(SplashFragment fragment, PrivacyConsent pcm) {
        fragment.privacyConsentManager = pcm;
    }

    static void injectHostStartupGate(SplashFragment fragment, HostStartupGate hsg) {
        fragment.hostStartupGate = hsg;
    }

    static void injectInitConfig(SplashFragment fragment, InitConfig ic) {
        fragment.initConfig = ic;
    }
}
