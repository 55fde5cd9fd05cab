/*
 * Hilt entry point installed in the fragment component, through which generated code injects
 * SettingFragment's fields via injectSettingFragment.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = SettingFragment.class)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SettingFragmentEntryPoint {
  void injectSettingFragment(SettingFragment fragmentInjected);
}
