/*
 * Hilt entry point installed in the fragment component; its single method lets the fragment base
 * class inject dependencies into a FeedbackSubmitFragment.
 */
package core.ui.binding;

import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = FeedbackSubmitFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface FeedbackSubmitComponent {
  void injectFeedbackSubmitFragment(FeedbackSubmitFragment feedbackSubmitFragment);
}
