/*
 * Hilt entry point in FragmentComponent that lets the fragment component fill MineDramaFragment's
 * injectable fields.
 */
package com.beldetix.zhuanqubao.mine.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MineDramaFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface MineDramaFragmentInjector {
  // Assigns the fragment's dependencies from the component.
  void injectMineDramaFragment(MineDramaFragment mineDramaFragment);
}
