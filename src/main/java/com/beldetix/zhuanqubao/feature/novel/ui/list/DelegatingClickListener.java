/*
 * One click-listener class serves three adapters; kind picks both the casts and the handler. Kind
 * 0 calls the NovelListAdapter's own item listener. Kind 1 sends a search result to
 * StoreSearchFragment.onIxdaTraClick. Any other kind sends a novel from NovelSearchAdapter to
 * StoreSearchFragment.onNovelClick.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

import novelsearch.NovelSearchAdapter;
import app.novel.NovelListItem;
import app.model.SearchResult;
import app.search.SearchResultAdapter;

/**
 * Forwards an item click to the listener of the adapter selected by {@code kind},
 * passing the clicked item and the holder's position.
 */
public final class DelegatingClickListener implements View.OnClickListener {

    /**
     * The holder, payload and adapter types must match kind; a mismatch fails with
     * ClassCastException on the first click.
     */
    public final RecyclerView.ViewHolder holder;
    public final Object payload;
    public final RecyclerView.Adapter target;
    public final int kind;

    public DelegatingClickListener(RecyclerView.Adapter adapter, Object item, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.payload = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                NovelListAdapter adapter = (NovelListAdapter) target;
                NovelListItem item = (NovelListItem) payload;
                NovelListAdapter.NovelViewHolder vh = (NovelListAdapter.NovelViewHolder) holder;
                // With no listener set on the adapter, the click is silently dropped; the same
                // holds in the other branches.
                if (adapter.onItemClickListener != null) {
                    // The position is read when the click happens, not when the listener is bound,
                    // so it follows later moves; it is RecyclerView.NO_POSITION (-1) if the holder
                    // is no longer bound to an adapter position.
                    adapter.onItemClickListener.onItem(item, vh.getBindingAdapterPosition());
                }
                break;
            }
            case 1: {
                SearchResultAdapter adapter = (SearchResultAdapter) target;
                SearchResult item = (SearchResult) payload;
                SearchResultAdapter.SearchViewHolder vh = (SearchResultAdapter.SearchViewHolder) holder;
                if (adapter.listener != null) {
                    StoreSearchFragment.onIxdaTraClick(adapter.listener.fragment, item, vh.getBindingAdapterPosition());
                }
                break;
            }
            // Every kind other than 0 and 1 lands here, so an unexpected kind is treated as a
            // novel-search click.
            default: {
                NovelSearchAdapter adapter = (NovelSearchAdapter) target;
                NovelListItem item = (NovelListItem) payload;
                NovelSearchAdapter.NovelSearchViewHolder vh = (NovelSearchAdapter.NovelSearchViewHolder) holder;
                if (adapter.listener != null) {
                    StoreSearchFragment.onNovelClick(adapter.listener.fragment, item, vh.getBindingAdapterPosition());
                }
                break;
            }
        }
    }
}
