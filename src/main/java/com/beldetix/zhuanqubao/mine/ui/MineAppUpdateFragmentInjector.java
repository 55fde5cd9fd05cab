/*
 * Hilt entry point installed in FragmentComponent; a caller casts the fragment component to this
 * interface to fill MineAppUpdateFragment's fields.
 */
package com.beldetix.zhuanqubao.mine.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MineAppUpdateFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface MineAppUpdateFragmentInjector {
  // Sets the fragment's injectable fields from the component's bindings.
  void injectMineAppUpdateFragment(MineAppUpdateFragment mineAppUpdateFragment);
}
