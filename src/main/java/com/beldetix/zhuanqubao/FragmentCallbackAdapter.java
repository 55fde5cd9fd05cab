package com.beldetix.zhuanqubao;

import app.store.ui.AppListAdapter;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

/**
 * R8 merged callback holding its host. As the item listener of the search screen's app list, a
 * tapped app goes to StoreSearchFragment.onStoreAppClick.
 */
public final class FragmentCallbackAdapter implements AppListAdapter.ItemClickListener {
    public final Object host;

    public FragmentCallbackAdapter(Object host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(AppInfo item, int position) {
        StoreSearchFragment.onStoreAppClick((StoreSearchFragment) host, item, position);
    }
}
