/*
 * Routes a row click from one of four RecyclerView adapters to that adapter's handler. kind picks
 * the branch and the types that owner, item and holder are cast to, so a kind that doesn't match
 * the objects passed throws ClassCastException on click. The novel and search branches only
 * forward to a listener when one is set. Both app branches first try an analytics report, then
 * open "wechat" apps as light games, and otherwise hand the row to the adapter's
 * itemClickListener.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalyticsProvider;
import app.download3.StoreDownloadBinder;
import app.novel.NovelListItem;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendAppAdapter;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchResultAdapter;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import search.SearchItem;

public final class AdapterItemClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public final Object item;
    public final RecyclerView.Adapter owner;

    public AdapterItemClickListener(RecyclerView.Adapter owner, Object item, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // 0 is a novel row, 1 a recommended app and 2 a search result; every other value,
        // negatives included, takes the app-list default branch.
        switch (this.kind) {
            case 0:
                NovelListAdapter novelListAdapter = (NovelListAdapter) this.owner;
                NovelListItem item = (NovelListItem) this.item;
                NovelListAdapter.NovelViewHolder holder = (NovelListAdapter.NovelViewHolder) this.holder;
                NovelListAdapter.NovelItemListener novelItemListener = novelListAdapter.listener;
                // With no listener set the click is dropped.
                if (novelItemListener != null) {
                    novelItemListener.onNovelClick(item, holder.c());
                    return;
                }
                return;
            case 1:
                RecommendAppAdapter recommendAppAdapter = (RecommendAppAdapter) this.owner;
                AppInfo item2 = (AppInfo) this.item;
                RecommendAppAdapter.AppViewHolder viewHolder = (RecommendAppAdapter.AppViewHolder) this.holder;
                Context context = view.getContext();
                int adapterPosition = viewHolder.c();
                // Any exception from reporting is swallowed, so an analytics failure never stops
                // the click from being handled below.
                try {
                    StoreAnalyticsProvider.from(context).report(item2, recommendAppAdapter.sectionKey, adapterPosition, (String) null, recommendAppAdapter.contentType);
                } catch (Exception unused) {
                }
                StoreDownloadBinder storeDownloadBinder = recommendAppAdapter.downloadButtonBinder;
                Context context2 = view.getContext();
                // getClass() throws NullPointerException when the adapter has no binder, even
                // though openLightGame below is static.
                storeDownloadBinder.getClass();
                String appType = item2.getAppType();
                // The match ignores case, so "WeChat" also takes the light-game path, and those
                // rows never reach itemClickListener; a null type falls through to the listener.
                if (appType != null && appType.equalsIgnoreCase("wechat")) {
                    StoreDownloadBinder.openLightGame(context2, item2);
                    return;
                } else if (recommendAppAdapter.itemClickListener != null) {
                    recommendAppAdapter.itemClickListener.onItemClick(item2, viewHolder.c());
                    return;
                } else {
                    return;
                }
            case 2:
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) this.owner;
                SearchItem searchItem = (SearchItem) this.item;
                SearchResultAdapter.IxdaTraViewHolder Holder = (SearchResultAdapter.IxdaTraViewHolder) this.holder;
                SearchBarListener searchBarListener = searchResultAdapter.novelClickHandler;
                if (searchBarListener != null) {
                    // The result is handled through the fragment that the search bar listener
                    // holds, not through the listener itself.
                    StoreSearchFragment.handleResultClick(searchBarListener.fragment, searchItem, Holder.c());
                    return;
                }
                return;
            default:
                AppListAdapter appListAdapter = (AppListAdapter) this.owner;
                AppInfo item3 = (AppInfo) this.item;
                AppListAdapter.AppViewHolder Viewholder = (AppListAdapter.AppViewHolder) this.holder;
                appListAdapter.getClass();
                Context context3 = view.getContext();
                int adapterPosition2 = Viewholder.c();
                try {
                    // Unlike kind 1, this passes batchPrefix and sourceTag, with null where kind 1
                    // passes contentType.
                    StoreAnalyticsProvider.from(context3).report(item3, appListAdapter.batchPrefix, adapterPosition2, appListAdapter.sourceTag, (String) null);
                } catch (Exception unused2) {
                }
                StoreDownloadBinder storeDownloadBinder2 = appListAdapter.downloadButtonHelper;
                Context context4 = view.getContext();
                storeDownloadBinder2.getClass();
                String appType2 = item3.getAppType();
                if (appType2 != null && appType2.equalsIgnoreCase("wechat")) {
                    StoreDownloadBinder.openLightGame(context4, item3);
                    return;
                } else if (appListAdapter.itemClickListener != null) {
                    appListAdapter.itemClickListener.onItemClick(item3, Viewholder.c());
                    return;
                } else {
                    return;
                }
        }
    }
}
