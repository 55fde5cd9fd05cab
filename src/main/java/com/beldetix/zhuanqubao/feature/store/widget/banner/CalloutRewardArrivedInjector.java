/*
 * Hilt entry point installed in the fragment component. Hilt's generated implementation of the
 * single inject method fills the injected members of the given CalloutRewardArrivedDialogFragment.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({FragmentComponent.class})
@OriginatingElement(
    topLevelClass = CalloutRewardArrivedDialogFragment.class
)
@GeneratedEntryPoint
@SuppressWarnings({"unchecked", "rawtypes"})
public interface CalloutRewardArrivedInjector {
  void injectCalloutRewardArrivedDialogFragment(CalloutRewardArrivedDialogFragment fragment);
}
