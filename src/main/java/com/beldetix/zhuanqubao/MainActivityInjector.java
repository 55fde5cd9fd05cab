package com.beldetix.zhuanqubao;

/**
 * Activity component side of MainActivity's injection; the activity component implements it.
 */
public interface MainActivityInjector {
    void injectMainActivity(MainActivity activity);
}
