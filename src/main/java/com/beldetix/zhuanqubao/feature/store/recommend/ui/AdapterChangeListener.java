/*
 * Listens for installed-app changes from InstallTracker and asks the wrapped RecommendAppAdapter
 * to redraw every row, passing DOWNLOAD_PAYLOAD as the change payload; the changed list itself is
 * never read.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import java.util.List;

import app.download3.InstallTracker;

public final class AdapterChangeListener implements InstallTracker.InstalledAppsCallback {
    public final RecommendAppAdapter adapter;

    @Override
    public final void onInstalledAppsChanged(List list) {
        RecommendAppAdapter adapter = this.adapter;
        // An empty adapter is skipped, since a zero-length range has nothing to redraw.
        if (adapter.getItemCount() > 0) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), RecommendAppAdapter.DOWNLOAD_PAYLOAD);
        }
    }

    public AdapterChangeListener(RecommendAppAdapter adapter) {
        this.adapter = adapter;
    }
}
