/*
 * Shared click handler for items of two adapters; it picks its behaviour by type and casts the
 * stored parent, data and holder to match. The constructor arguments must agree with type. Type 0
 * needs a DramaListAdapter, a ShortPlayItem and an IxdaTraCardHolder. Any other type needs a
 * SearchResultAdapter, a SearchItem and a ResultViewHolder. Mismatched arguments make the casts
 * throw.
 */
package ixdatra.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.y_2;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.DramaListAdapter;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;

import app.search.SearchResultAdapter;
import drama.ShortPlayItem;
import searchdata.SearchItem;

public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final y_2 parent;
    public final Object data;
    public final RecyclerView.ViewHolder holder;


    public SwitchClickListener(y_2 parent, Object data, RecyclerView.ViewHolder holder, int type) {
        this.type = type;
        this.parent = parent;
        this.data = data;
        this.holder = holder;
    }

    // type 0: short play card click, otherwise: store search result click
    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                DramaListAdapter adapter = (DramaListAdapter) this.parent;
                ShortPlayItem data = (ShortPlayItem) this.data;
                DramaListAdapter.IxdaTraCardHolder holder1 = (DramaListAdapter.IxdaTraCardHolder) this.holder;
                DramaListAdapter.IxdaTraItemListener listener = adapter.listener;
                if (listener != null) {
                    // The holder's c() value is read at click time, not at bind time. The click is
                    // skipped when the adapter has no listener.
                    listener.onItemClick(data, holder1.c());
                }
                break;
            }
            default: {
                SearchResultAdapter adapter = (SearchResultAdapter) this.parent;
                SearchItem data = (SearchItem) this.data;
                SearchResultAdapter.ResultViewHolder viewHolder = (SearchResultAdapter.ResultViewHolder) this.holder;
                SearchBarListener listener = adapter.handler;
                if (listener != null) {
                    int position = viewHolder.c();
                    // Goes through the handler's fragment reference to the search fragment's
                    // static item-click method.
                    StoreSearchFragment.onSearchItemClick(listener.fragment, data, position);
                }
                break;
            }
        }
    }
}
