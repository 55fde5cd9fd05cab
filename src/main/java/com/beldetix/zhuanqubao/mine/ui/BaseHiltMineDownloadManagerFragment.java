package com.beldetix.zhuanqubao.mine.ui;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link MineDownloadManagerFragment}: the component injects it through MineDownloadManagerFragmentInjector.
 */
public abstract class BaseHiltMineDownloadManagerFragment<VB extends ViewBinding> extends MineHiltStateFragment<VB> {

    @Override
    protected void injectMembers(Object component) {
        ((MineDownloadManagerFragmentInjector) component).injectMineDownloadManagerFragment(UnsafeCasts.<MineDownloadManagerFragment>unsafeCast(this));
    }
}
