/*
 * Hilt entry point in FragmentComponent; BaseHiltMineNovelFragment.inject casts its component to
 * this type.
 */
package com.beldetix.zhuanqubao.mine.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MineNovelFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface MineNovelFragmentInjector {
  // Runs once per fragment, guarded by the base class's injected flag.
  void injectMineNovelFragment(MineNovelFragment mineNovelFragment);
}
