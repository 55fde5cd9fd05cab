/*
 * Assigns UploadLogcatFragment's rewardsRepository field directly, for injection code in the same
 * package.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import app.rewards.repository.RewardsWalletRepository;

public final class UploadLogcatFragmentFieldSetter {
    public static void setRewardsRepository(UploadLogcatFragment instance, RewardsWalletRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
