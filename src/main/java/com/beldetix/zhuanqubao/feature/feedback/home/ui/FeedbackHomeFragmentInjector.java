/*
 * Gives the fragment component a typed method for injecting FeedbackHomeFragment. Through
 * @InstallIn(FragmentComponent), the component itself implements it.
 */
package com.beldetix.zhuanqubao.feature.feedback.home.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt_FeedbackHomeFragment.inject casts its fragment component to this type; HiltFragmentComponent lists it.
 */
@OriginatingElement(
    topLevelClass = FeedbackHomeFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface FeedbackHomeFragmentInjector {
  // Only Hilt_FeedbackHomeFragment.injectMembers calls this, at most once per fragment instance,
  // when the fragment is first attached.
  void injectFeedbackHomeFragment(FeedbackHomeFragment feedbackHomeFragment);
}
