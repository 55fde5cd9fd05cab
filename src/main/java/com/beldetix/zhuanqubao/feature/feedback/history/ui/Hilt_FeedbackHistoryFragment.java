package com.beldetix.zhuanqubao.feature.feedback.history.ui;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.HiltBindingFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link FeedbackHistoryFragment}: the component injects it through FeedbackHistoryFragmentInjector.
 */
public abstract class Hilt_FeedbackHistoryFragment<VB extends ViewBinding> extends HiltBindingFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        // The cast assumes this instance is a FeedbackHistoryFragment.
        ((FeedbackHistoryFragmentInjector) component).injectFeedbackHistoryFragment((FeedbackHistoryFragment) UnsafeCasts.unsafeCast(this));
    }
}
