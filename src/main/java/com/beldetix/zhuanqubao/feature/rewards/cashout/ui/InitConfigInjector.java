/*
 * Sets a RewardsGetCashFragment's mInitConfig field from outside the class, so injection can
 * supply it.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import app.startup2.InitConfig;

public final class InitConfigInjector {
    public static void setInitConfig(RewardsGetCashFragment fragment, InitConfig mInitConfig) {
        fragment.mInitConfig = mInitConfig;
    }
}
