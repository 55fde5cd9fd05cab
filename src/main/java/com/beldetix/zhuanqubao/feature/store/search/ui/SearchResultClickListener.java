/*
 * Handles row clicks for two adapters, chosen by viewType. Kind 0, built by SearchResultAdapter
 * for novel rows, passes the novel and its position to StoreSearchFragment.onIntegratedNovelClick
 * through the adapter's searchBarListener. Any other kind treats the target as an AppListAdapter.
 * It reports an app-card click to analytics, then opens "wechat" apps through
 * StoreDownloadHelper.openLightGame and sends all others to the adapter's itemClickListener.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

import app.analytics.StoreAnalyticsAccessor;
import app.store.download.StoreDownloadHelper;
import app.novel.NovelListItem;

public final class SearchResultClickListener implements View.OnClickListener {
    public final int viewType;
    public final RecyclerView.ViewHolder holder;
    public final Object data;
    public final RecyclerView.Adapter target;

    public SearchResultClickListener(RecyclerView.Adapter adapter, Object obj, RecyclerView.ViewHolder viewHolder, int i) {
        this.viewType = i;
        this.target = adapter;
        this.data = obj;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.viewType) {
            case 0:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) this.target;
                NovelListItem novelListItem = (NovelListItem) this.data;
                SearchResultAdapter.NovelHolder novelHolder = (SearchResultAdapter.NovelHolder) this.holder;
                SearchBarListener searchBarListener = searchResultAdapter.searchBarListener;
                // Without a searchBarListener, the novel click is ignored.
                if (searchBarListener != null) {
                    int position = novelHolder.getBindingAdapterPosition();
                    StoreSearchFragment.onIntegratedNovelClick(searchBarListener.fragment, novelListItem, position);
                    return;
                }
                return;
            default:
                AppListAdapter appListAdapter = (AppListAdapter) this.target;
                AppInfo appInfo = (AppInfo) this.data;
                AppListAdapter.AppViewHolder appViewHolder = (AppListAdapter.AppViewHolder) this.holder;
                appListAdapter.getClass();
                Context context = view.getContext();
                int position = appViewHolder.getBindingAdapterPosition();
                // Any exception from analytics is swallowed, so the open step below still runs.
                try {
                    StoreAnalyticsAccessor.getStoreAnalytics(context).reportAppCardClick(appInfo, appListAdapter.sourcePrefix, position, appListAdapter.listTag, null);
                } catch (Exception ignored) {
                }
                StoreDownloadHelper storeDownloadHelper = appListAdapter.downloadHelper;
                Context viewContext = view.getContext();
                storeDownloadHelper.getClass();
                String appType = appInfo.getAppType();
                // The type is compared ignoring case, so "WeChat" also takes this path; a null
                // type goes to the item listener.
                if (appType != null && appType.equalsIgnoreCase("wechat")) {
                    StoreDownloadHelper.openLightGame(viewContext, appInfo);
                } else {
                    AppListAdapter.AppClickListener appClickListener = appListAdapter.itemClickListener;
                    if (appClickListener != null) {
                        // The position is read again at click time and can be NO_POSITION (-1) if
                        // the holder is no longer bound.
                        appClickListener.onClick(appInfo, appViewHolder.getBindingAdapterPosition());
                    }
                }
                return;
        }
    }
}
