/*
 * Hilt entry point in the fragment component; BaseHiltFragment.inject casts the generated
 * component to it to hand over the fragment for member injection.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = UploadLogcatFragment.class)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface UploadLogcatEntryPoint {
    void injectUploadLogcatFragment(UploadLogcatFragment uploadLogcatFragment);
}
