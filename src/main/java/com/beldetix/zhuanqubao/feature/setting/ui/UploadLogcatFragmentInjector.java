/*
 * Hilt member-injection setter that writes the RewardsWalletRepository straight into
 * UploadLogcatFragment's non-private field.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import app.rewards.repository.RewardsWalletRepository;

public final class UploadLogcatFragmentInjector {
  public static void setRewardsRepository(UploadLogcatFragment instance,
      RewardsWalletRepository rewardsRepository) {
    instance.rewardsRepository=rewardsRepository;
  }
}
