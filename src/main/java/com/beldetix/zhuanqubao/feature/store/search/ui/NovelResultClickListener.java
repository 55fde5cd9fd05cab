/*
 * Forwards a tap on a novel search result to StoreSearchFragment.onNovelResultClick. It passes the
 * fragment held by the adapter's click handler, the bound NovelHeader and the holder's c() value.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.view.View;

import novel.model.extra.NovelHeader;

public final class NovelResultClickListener implements View.OnClickListener {

    public final SearchResultAdapter adapter;
    public final SearchResultAdapter.NovelViewHolder holder;

    public final NovelHeader item;

    public NovelResultClickListener(SearchResultAdapter searchResultAdapter, NovelHeader novelHeader, SearchResultAdapter.NovelViewHolder novelViewHolder) {
        this.adapter = searchResultAdapter;
        this.item = novelHeader;
        this.holder = novelViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SearchBarListener searchBarListener = this.adapter.novelClickHandler;
        // When the adapter has no handler set, the tap is ignored.
        if (searchBarListener != null) {
            int position = this.holder.c();
            StoreSearchFragment.onNovelResultClick(searchBarListener.fragment, this.item, position);
        }
    }
}
