package com.beldetix.zhuanqubao;

import app.store.ui.AppListAdapter;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;

/**
 * R8 merged callback holding its host. As the item listener of the search screen's app list, a
 * tapped app goes to StoreSearchFragment.onStoreAppClick. As the progress listener of the banner's
 * download button, the banner (its host there) keeps the latest percent for its step row.
 */
public final class FragmentCallbackAdapter implements AppListAdapter.ItemClickListener, StoreDownloadButton.ProgressChangeListener {
    public final Object host;

    public FragmentCallbackAdapter(Object host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AppInfo item, int position) {
        StoreSearchFragment.onStoreAppClick((StoreSearchFragment) host, item, position);
    }

    @Override
    public final void onProgressChanged(int progress) {
        ((StoreBannerView) host).progressPercent = progress;
    }
}
