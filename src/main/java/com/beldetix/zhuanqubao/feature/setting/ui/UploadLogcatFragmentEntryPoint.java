/*
 * Hilt entry point in the fragment component, through which generated code injects
 * UploadLogcatFragment's dependencies via injectUploadLogcatFragment.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = UploadLogcatFragment.class)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface UploadLogcatFragmentEntryPoint {
  void injectUploadLogcatFragment(UploadLogcatFragment fragmentInjected);
}
