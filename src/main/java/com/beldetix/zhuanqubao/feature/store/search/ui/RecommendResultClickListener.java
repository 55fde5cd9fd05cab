/*
 * Routes a row click to one of two actions, chosen by viewType. SearchResultAdapter builds kind 0
 * for tag-style app rows: the app is reported through the download listener and opened with
 * StoreDownloadHelper.openLightGame. Any other kind passes the item and its current position to
 * the IxdaTraAdapter's item listener.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;

import app.store.download.StoreDownloadHelper;
import app.install.check.DownloadListener;
import ixdatra.IxdaTraItem;

/**
 * Listener class keyed by viewType. For 0: target is SearchResultAdapter, reporter a
 * DownloadEventReporter, data an AppInfo. Otherwise: target is IxdaTraAdapter, reporter holds
 * the IxdaTraItem and data the holder. Mismatched arguments fail at the casts.
 */
public final class RecommendResultClickListener implements View.OnClickListener {
    public final int viewType;
    public final Object data;
    public final Object reporter;
    public final RecyclerView.Adapter target;

    public RecommendResultClickListener(RecyclerView.Adapter adapter, Object obj, Object obj2, int i) {
        this.viewType = i;
        this.target = adapter;
        this.reporter = obj;
        this.data = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 is matched explicitly, so every other value, not just 1, takes the IxdaTra path.
        switch (this.viewType) {
            case 0:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) this.target;
                DownloadListener downloadEventReporter = (DownloadListener) this.reporter;
                AppInfo appInfo = (AppInfo) this.data;
                downloadEventReporter.onInstallCancel(appInfo);
                StoreDownloadHelper storeDownloadHelper = searchResultAdapter.actions;
                Context context = view.getContext();
                // getClass() has no effect beyond throwing NullPointerException when the adapter's
                // helper is null; openLightGame is static and uses the clicked view's context.
                storeDownloadHelper.getClass();
                StoreDownloadHelper.openLightGame(context, appInfo);
                return;
            default:
                IxdaTraAdapter ixdaTraAdapter = (IxdaTraAdapter) this.target;
                IxdaTraItem ixdaTraItem = (IxdaTraItem) this.reporter;
                IxdaTraAdapter.IxdaTraItemHolder ixdaTraItemHolder = (IxdaTraAdapter.IxdaTraItemHolder) this.data;
                // With no listener set on the adapter, the click does nothing.
                IxdaTraAdapter.OnItemListener ixdaTraListListener = ixdaTraAdapter.onItemClickListener;
                if (ixdaTraListListener != null) {
                    // The position is taken from the holder at click time and can be NO_POSITION
                    // (-1) if it is no longer bound.
                    ixdaTraListListener.onItem(ixdaTraItem, ixdaTraItemHolder.getBindingAdapterPosition());
                    return;
                }
                return;
        }
    }
}
