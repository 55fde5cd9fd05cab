/*
 * Hilt entry point installed in the FragmentComponent. HiltFragmentBase.inject casts the generated
 * component to this interface to inject a RewardsHomeFragment.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RewardsHomeFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface RewardsHomeEntryPoint {

  void injectRewardsHomeFragment(RewardsHomeFragment fragment);
}
