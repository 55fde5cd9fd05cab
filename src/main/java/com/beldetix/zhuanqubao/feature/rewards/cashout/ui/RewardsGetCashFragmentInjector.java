/*
 * Member injectors for RewardsGetCashFragment: each static setter writes one dependency, the
 * InitConfig or the KeyValueStorage, straight into the fragment's field.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import app.keyvalue.KeyValueStorage;
import app.startup2.InitConfig;

public final class RewardsGetCashFragmentInjector {

    public static void setInitConfig(RewardsGetCashFragment instance, InitConfig initConfig) {
        instance.mInitConfig = initConfig;
    }

    public static void setKeyValueStorage(RewardsGetCashFragment instance, KeyValueStorage keyValueStorage) {
        instance.mKeyValueStorage = keyValueStorage;
    }
}
