package com.beldetix.zhuanqubao;

/**
 * Activity component side of SplashActivity's injection; the activity component implements it.
 */
public interface SplashActivityInjector {
    void injectSplashActivity(SplashActivity activity);
}
