/*
 * Handles taps on app entries in search results and in app lists, choosing what to do from a
 * numeric type fixed at construction. The generic constructor takes the target before the item, so
 * callers pass the listener or view holder second and the AppInfo third. The three-argument
 * constructor fixes type 1 for app list rows.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.analytics.StoreAnalyticsProvider;
import app.store.ui.AppListAdapter;
import app.callback.AppEventListener;
import app.store.download.StoreDownloadHelper;

/**
 * Click listener shared by several lists: type 0 is a search result app opened directly,
 * type 1 an app list item, any other type a novel list item.
 */
public final class ResultClickListener implements View.OnClickListener {

    public final int type;
    public final Object item;
    public final RecyclerView.Adapter adapter;
    public final Object target;

    public ResultClickListener(RecyclerView.Adapter adapter, Object obj, Object obj2, int i) {
        this.type = i;
        this.adapter = adapter;
        this.target = obj;
        this.item = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Type 0 reports the install start to the listener, then opens the app as a light
                // game using the view's context.
                SearchResultAdapter searchResultAdapter = (SearchResultAdapter) this.adapter;
                AppEventListener appEventListener = (AppEventListener) this.target;
                AppInfo appInfo = (AppInfo) this.item;
                appEventListener.onInstallStart(appInfo);
                StoreDownloadHelper storeDownloadBinder = searchResultAdapter.actions;
                Context context = view.getContext();
                // getClass() throws NullPointerException if the adapter's helper is null, even
                // though openLightGame is called statically.
                storeDownloadBinder.getClass();
                StoreDownloadHelper.openLightGame(context, appInfo);
                break;
            case 1:
                AppListAdapter appListAdapter = (AppListAdapter) this.adapter;
                AppInfo listAppInfo = (AppInfo) this.item;
                AppListAdapter.AppViewHolder appViewHolder = (AppListAdapter.AppViewHolder) this.target;
                Context analyticsContext = view.getContext();
                // The position is read at click time, so it reflects moves since binding; it can
                // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                int position = appViewHolder.getBindingAdapterPosition();
                try {
                    StoreAnalyticsProvider.from(analyticsContext).reportAppCardClick(listAppInfo, appListAdapter.listKey, position, null, null);
                } catch (Exception e) {
                    // analytics failures must not block the click
                }
                StoreDownloadHelper listBinder = appListAdapter.downloadButtonBinder;
                Context openContext = view.getContext();
                listBinder.getClass();
                String appType = listAppInfo.getAppType();
                // The match ignores case, so an app type of "WeChat" opens as a light game. A null
                // or any other type goes to the item listener, if one is set.
                if (appType != null && appType.equalsIgnoreCase("wechat")) {
                    StoreDownloadHelper.openLightGame(openContext, listAppInfo);
                } else {
                    AppListAdapter.ItemClickListener itemClickListener = appListAdapter.itemListener;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(listAppInfo, appViewHolder.getBindingAdapterPosition());
                    }
                }
                break;
            // default (novellist.NovelListAdapter header row -> onNovelListItemClick) dropped: those members exist nowhere and no caller builds it.
        }
    }

    /**
     * Shortcut for app list rows; it matches the generic constructor with type 1, the holder as
     * target and the AppInfo as item.
     */
    public ResultClickListener(AppListAdapter appListAdapter, AppInfo appInfo, AppListAdapter.AppViewHolder appViewHolder) {
        this.type = 1;
        this.adapter = appListAdapter;
        this.item = appInfo;
        this.target = appViewHolder;
    }
}
