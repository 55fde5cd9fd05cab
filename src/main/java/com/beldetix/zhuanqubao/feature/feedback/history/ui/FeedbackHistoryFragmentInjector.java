/*
 * Gives the fragment component a typed method for injecting FeedbackHistoryFragment. Through
 * @InstallIn(FragmentComponent), the component itself implements it.
 */
package com.beldetix.zhuanqubao.feature.feedback.history.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt_FeedbackHistoryFragment.inject casts its fragment component to this type; HiltFragmentComponent lists it.
 */
@OriginatingElement(
    topLevelClass = FeedbackHistoryFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface FeedbackHistoryFragmentInjector {
  // Only Hilt_FeedbackHistoryFragment.injectMembers calls this, at most once per fragment
  // instance, when the fragment is first attached.
  void injectFeedbackHistoryFragment(FeedbackHistoryFragment feedbackHistoryFragment);
}
