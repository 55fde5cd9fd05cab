/*
 * Declares the one injection method on the fragment component through which an AboutFragment
 * receives its dependencies while it is being attached.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AboutFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AboutFragmentEntryPoint {
  void injectAboutFragment(AboutFragment aboutFragment);
}
