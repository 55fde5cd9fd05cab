/*
 * Hilt entry point in the fragment component; FeedbackDetailBaseFragment.inject calls it once to
 * fill FeedbackDetailFragment's injected fields.
 */
package feedback;

import com.beldetix.zhuanqubao.feature.feedback.detail.ui.FeedbackDetailFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 反馈详情页的 Hilt 注入入口。
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = FeedbackDetailFragment.class)
@GeneratedEntryPoint
public interface FeedbackDetailEntryPoint {
    void injectFeedbackDetailFragment(FeedbackDetailFragment fragment);
}
