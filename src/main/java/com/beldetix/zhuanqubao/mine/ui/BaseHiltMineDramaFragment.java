package com.beldetix.zhuanqubao.mine.ui;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link MineDramaFragment}: the component injects it through MineDramaFragmentInjector.
 */
public abstract class BaseHiltMineDramaFragment<VB extends ViewBinding> extends MineHiltAuthFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        ((MineDramaFragmentInjector) component).injectMineDramaFragment(UnsafeCasts.<MineDramaFragment>unsafeCast(this));
    }
}
