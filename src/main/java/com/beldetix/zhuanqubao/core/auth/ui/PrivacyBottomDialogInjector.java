/*
 * Hilt entry point installed in the fragment component, through which a
 * PrivacyBottomDialogFragment is handed over to have its dependencies injected.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PrivacyBottomDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PrivacyBottomDialogInjector {
  void injectPrivacyBottomDialogFragment(PrivacyBottomDialogFragment privacyBottomDialogFragment);
}
