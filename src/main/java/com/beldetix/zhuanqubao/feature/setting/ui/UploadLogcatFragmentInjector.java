package com.beldetix.zhuanqubao.feature.setting.ui;

import app.rewards.WalletStatusRepository;

/**
 * Assigns the field directly, so rewardsRepository must stay non-private in UploadLogcatFragment.
 */
public final class UploadLogcatFragmentInjector {
  public static void setRewardsRepository(UploadLogcatFragment instance,
      WalletStatusRepository rewardsRepository) {
    instance.rewardsRepository=rewardsRepository;
  }
}
