package com.beldetix.zhuanqubao.feature.feedback.home.ui;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.HiltBindingFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link FeedbackHomeFragment}: the component injects it through FeedbackHomeFragmentInjector.
 */
public abstract class Hilt_FeedbackHomeFragment<VB extends ViewBinding> extends HiltBindingFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        // The cast assumes this instance is a FeedbackHomeFragment.
        ((FeedbackHomeFragmentInjector) component).injectFeedbackHomeFragment((FeedbackHomeFragment) UnsafeCasts.unsafeCast(this));
    }
}
