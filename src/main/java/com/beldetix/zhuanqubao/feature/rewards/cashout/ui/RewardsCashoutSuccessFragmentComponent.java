/*
 * Hilt entry point installed in FragmentComponent. Through injectRewardsCashoutSuccessFragment,
 * Hilt injects the dependencies of a RewardsCashoutSuccessFragment, and OriginatingElement ties
 * the interface to that fragment class.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = RewardsCashoutSuccessFragment.class)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface RewardsCashoutSuccessFragmentComponent {

    void injectRewardsCashoutSuccessFragment(RewardsCashoutSuccessFragment paramRewardsCashoutSuccessFragment);
}
