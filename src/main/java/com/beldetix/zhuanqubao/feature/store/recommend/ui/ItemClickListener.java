/*
 * One click listener type shared by three row kinds, chosen by kind: 0 for RecommendAppAdapter
 * rows, 1 for SearchResultAdapter rows, and any other value for AppListAdapter rows. The adapter,
 * item and holder passed in must match the kind, or the casts throw ClassCastException. App rows
 * first report a card click to store analytics, then either open the item through
 * StoreDownloadHelper.openLightGame or pass it to the adapter's own click callback. Search rows
 * skip reporting and forward to StoreSearchFragment.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalyticsAccessor;
import app.store.ui.AppListAdapter;
import app.store.download.StoreDownloadHelper;
import app.model.SearchResult;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchResultAdapter;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

public final class ItemClickListener implements View.OnClickListener{
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(RecyclerView.Adapter adapter, Object item, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (kind){
            case 0:RecommendAppAdapter appAdapter = (RecommendAppAdapter) adapter;
                AppInfo app = (AppInfo) item;
                RecommendAppAdapter.AppViewHolder holder = (RecommendAppAdapter.AppViewHolder) this.holder;
                        Context context = v.getContext();
                        // The position is read when the click happens, not captured at bind, so it
                        // reflects moves since binding; it is NO_POSITION (-1) while the row is
                        // being removed.
                        int position = holder.getAdapterPosition();
                try {
                    // Any exception from reporting is caught and dropped, so an analytics failure
                    // does not stop the click from being handled.
                    StoreAnalyticsAccessor.getStoreAnalytics(context).reportAppCardClick(app, appAdapter.screenKey, position, null, appAdapter.source);
                } catch (Exception e) {
                }
                // 微信类型的条目由下载助手处理，其余交给点击回调
                String appType = app.getAppType();
                // The match ignores case, and a null app type goes to the click callback. Example:
                // "WECHAT" opens through openLightGame, and "game" reaches clickListener.
                if (appType != null && appType.equalsIgnoreCase("wechat")) {
                    StoreDownloadHelper.openLightGame(v.getContext(), app);
                } else {
                    // Without a clickListener the click only produces the report.
                    RecommendAppAdapter.OnAppClickListener appClickListener = appAdapter.clickListener;
                    if (appClickListener != null) {
                        appClickListener.onAppClick(app, holder.getAdapterPosition());
                    }
                }

                return;
            case 1:
                SearchResultAdapter searchAdapter = (SearchResultAdapter) adapter;
                SearchResult ixdaTra = (SearchResult) item;
                SearchResultAdapter.IxdaTraHolder itemHolder = (SearchResultAdapter.IxdaTraHolder) this.holder;
                SearchBarListener listener = searchAdapter.searchBarListener;
                // Without a searchBarListener the click does nothing; the handler receives the
                // listener's fragment, the clicked item and the position read at click time.
                if (listener != null) {
                    int pos = itemHolder.getAdapterPosition();
                    StoreSearchFragment.onIntegratedIxdaTraClick(listener.fragment, ixdaTra, pos);
                }

                return;
            default:AppListAdapter listAdapter = (AppListAdapter) adapter;
                AppInfo app2 = (AppInfo) item;
                AppListAdapter.AppViewHolder holder2 = (AppListAdapter.AppViewHolder) this.holder;
                        Context context2 = v.getContext();
                // Same flow as kind 0, but the report uses listAdapter.listKey with no source, and
                // the callback is itemListener.
                int position2 = holder2.getAdapterPosition();
                try {
                    StoreAnalyticsAccessor.getStoreAnalytics(context2).reportAppCardClick(app2, listAdapter.listKey, position2, null, null);
                } catch (Exception e) {
                }
                String appType2 = app2.getAppType();
                if (appType2 != null && appType2.equalsIgnoreCase("wechat")) {
                    StoreDownloadHelper.openLightGame(v.getContext(), app2);
                } else {
                    AppListAdapter.ItemClickListener callback = listAdapter.itemListener;
                    if (callback != null) {
                        callback.onItemClick(app2, holder2.getAdapterPosition());
                    }
                }
                return;
        }
    }

}
