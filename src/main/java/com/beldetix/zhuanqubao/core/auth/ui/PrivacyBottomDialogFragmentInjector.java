/*
 * Declares a Hilt entry point, installed in the fragment component, through which Dagger fills the
 * injected fields of a PrivacyBottomDialogFragment.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = PrivacyBottomDialogFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface PrivacyBottomDialogFragmentInjector {
   // Sets the fields of the given fragment in place and returns nothing.
   void injectPrivacyBottomDialogFragment(PrivacyBottomDialogFragment fragment);
}
