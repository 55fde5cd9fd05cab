/*
 * Static setters write each injected dependency straight into one field of StoreRecommendFragment,
 * so those fields must be reachable from this package. Nothing checks for null or an earlier
 * value, so a second call overwrites the field. The parameter type is what lands in each field,
 * for example mStatusApplier receives an AppInfoRepository and novelOpenManager a
 * NovelPlayerArgsFactory. These setters must run before the fragment reads any of these fields.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import feature.store.callback.AppInfoRepository;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;

import rewardad.RewardVideoAdFacade;
import checkin.CheckinController;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import novel.launch.NovelPlayerArgsFactory;

public final class StoreRecommendFragmentFieldInjector {
  public static void injectCheckinService(StoreRecommendFragment storeRecommendFragment,
      CheckinController checkinService) {
    storeRecommendFragment.checkinService = checkinService;
  }

  public static void injectMBannerRewardsGate(StoreRecommendFragment storeRecommendFragment,
      BannerRewardsGate mBannerRewardsGate) {
    storeRecommendFragment.mBannerRewardsGate = mBannerRewardsGate;
  }

  public static void injectMStatusApplier(StoreRecommendFragment storeRecommendFragment,
      AppInfoRepository mStatusApplier) {
    storeRecommendFragment.mStatusApplier = mStatusApplier;
  }

  public static void injectNovelOpenManager(StoreRecommendFragment storeRecommendFragment,
      NovelPlayerArgsFactory novelOpenManager) {
    storeRecommendFragment.novelOpenManager = novelOpenManager;
  }

  public static void injectRewardVideoAdFacade(StoreRecommendFragment storeRecommendFragment,
      RewardVideoAdFacade rewardVideoAdFacade) {
    storeRecommendFragment.rewardVideoAdFacade = rewardVideoAdFacade;
  }

  /**
   * The field ixdaTraOpenManager receives a IxdaTraPlaybackBuilder.
   */
  public static void injectIxdaTraOpenManager(StoreRecommendFragment storeRecommendFragment,
      IxdaTraPlaybackBuilder ixdaTraOpenManager) {
    storeRecommendFragment.ixdaTraOpenManager = ixdaTraOpenManager;
  }
}
