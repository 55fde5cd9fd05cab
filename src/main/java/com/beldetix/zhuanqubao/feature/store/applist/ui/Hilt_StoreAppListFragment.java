package com.beldetix.zhuanqubao.feature.store.applist.ui;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.HiltBindingFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link StoreAppListFragment}: the component injects it through StoreAppListFragmentInjector.
 */
public abstract class Hilt_StoreAppListFragment<VB extends ViewBinding> extends HiltBindingFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        // The cast assumes this instance is a StoreAppListFragment.
        ((StoreAppListFragmentInjector) component).injectStoreAppListFragment((StoreAppListFragment) UnsafeCasts.unsafeCast(this));
    }
}
