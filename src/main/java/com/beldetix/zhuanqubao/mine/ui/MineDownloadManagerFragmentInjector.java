/*
 * Hilt entry point installed in FragmentComponent, through which MineDownloadManagerFragment gets
 * its fields set from the fragment component.
 */
package com.beldetix.zhuanqubao.mine.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MineDownloadManagerFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface MineDownloadManagerFragmentInjector {
  // Fills the fragment's injectable fields from the component's bindings.
  void injectMineDownloadManagerFragment(MineDownloadManagerFragment mineDownloadManagerFragment);
}
