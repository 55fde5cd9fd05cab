/*
 * Hilt entry point in FragmentComponent; BaseHiltMineHomeFragment.inject casts its component to
 * this type.
 */
package com.beldetix.zhuanqubao.mine.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MineHomeFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface MineHomeFragmentInjector {
  // Called once per fragment, guarded by the base class's injected flag.
  void injectMineHomeFragment(MineHomeFragment mineHomeFragment);
}
