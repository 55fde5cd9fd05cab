/*
 * Declares the single injection method, installed in the fragment component, that
 * RewardsCashoutSuccessBaseFragment.inject calls to fill a RewardsCashoutSuccessFragment's fields.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RewardsCashoutSuccessFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CashoutSuccessInjectorEntryPoint {
  void injectRewardsCashoutSuccessFragment(RewardsCashoutSuccessFragment rewardsCashoutSuccessFragment);
}
