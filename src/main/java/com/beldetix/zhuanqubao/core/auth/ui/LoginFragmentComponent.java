/*
 * Installed in Hilt's fragment component, which implements it, so LoginFragment receives its
 * injected fields through injectLoginFragment.
 */
package com.beldetix.zhuanqubao.core.auth.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoginFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface LoginFragmentComponent {
  void injectLoginFragment(LoginFragment loginFragment);
}
