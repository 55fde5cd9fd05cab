/*
 * Turns an installed-apps change into a partial refresh of every current row of one list adapter,
 * passing a download payload so the adapter can rebind only its download state.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.recyclerview.widget.ListAdapter;

import app.store.ui.AppListAdapter;
import app.store.download.InstallTracker;

import java.util.List;

public final class DataChangeListener implements InstallTracker.AppsListener {
    public final int kind;
    public final ListAdapter adapter;

    public DataChangeListener(ListAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onAppsLoaded(List apps) {
        // Kind 0 expects a RecommendAppAdapter and any other kind an AppListAdapter, and a
        // mismatch throws ClassCastException. The apps argument is ignored, and an adapter with
        // zero rows is skipped.
        switch (kind){
            case 0:RecommendAppAdapter recommendAppAdapter = (RecommendAppAdapter) adapter;
                if (recommendAppAdapter.getItemCount() > 0)
                    recommendAppAdapter.notifyItemRangeChanged(0, recommendAppAdapter.getItemCount(), RecommendAppAdapter.DOWNLOAD_PAYLOAD);
                return;
            default:AppListAdapter appListAdapter = (AppListAdapter) adapter;
                if (appListAdapter.getItemCount() > 0) {
                    appListAdapter.notifyItemRangeChanged(0, appListAdapter.getItemCount(), AppListAdapter.PAYLOAD_DOWNLOAD);
                }
                return;
        }
    }
}
