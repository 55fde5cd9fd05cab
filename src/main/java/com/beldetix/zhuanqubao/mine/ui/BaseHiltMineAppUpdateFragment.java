package com.beldetix.zhuanqubao.mine.ui;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link MineAppUpdateFragment}: the component injects it through MineAppUpdateFragmentInjector.
 */
public abstract class BaseHiltMineAppUpdateFragment<VB extends ViewBinding> extends MineHiltStateFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        ((MineAppUpdateFragmentInjector) component).injectMineAppUpdateFragment(UnsafeCasts.<MineAppUpdateFragment>unsafeCast(this));
    }
}
