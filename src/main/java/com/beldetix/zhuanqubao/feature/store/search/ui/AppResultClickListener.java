/*
 * Handles a click on a standard app row in the search results. It first reports the app through
 * the download listener's onInstallCancel. Then, if the adapter has a fragmentListener, it passes
 * that listener's fragment, the app and the row's position to
 * StoreSearchFragment.onIntegratedAppClick.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.view.View;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.install.check.DownloadListener;

public final class AppResultClickListener implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    public final DownloadListener reporter;
    public final AppInfo appInfo;
    public final SearchResultAdapter.AppHolder holder;

    public AppResultClickListener(SearchResultAdapter searchResultAdapter, DownloadListener downloadEventReporter, AppInfo appInfo, SearchResultAdapter.AppHolder appHolder) {
        this.adapter = searchResultAdapter;
        this.reporter = downloadEventReporter;
        this.appInfo = appInfo;
        this.holder = appHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.reporter.onInstallCancel(this.appInfo);
        SearchResultAdapter searchResultAdapter = this.adapter;
        AppInfo appInfo = this.appInfo;
        SearchResultAdapter.AppHolder appHolder = this.holder;
        SearchBarListener searchBarListener = searchResultAdapter.fragmentListener;
        if (searchBarListener != null) {
            // The position is read at click time, not bind time, so it follows moves in the list;
            // it can be NO_POSITION (-1) if the holder is no longer bound.
            int position = appHolder.getBindingAdapterPosition();
            StoreSearchFragment.onIntegratedAppClick(searchBarListener.fragment, appInfo, position);
        }
    }
}
