package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.view.View;

import model.CashOption;

import java.util.ArrayList;

/**
 * Makes the tapped row the single selected option, then notifies the adapter's listener.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int position;
    public final CashOptionAdapter adapter;

    public OptionClickListener(CashOptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ArrayList items = adapter.items;
        // The position was captured at bind time and the list may have shrunk since, so stale
        // positions are ignored.
        if (position < 0 || position >= items.size()) return;
        for (int i = 0; i < items.size(); i++) {
            // Exactly one item ends up enabled, which gives single selection.
            ((CashOption) items.get(i)).selected = (i == position);
        }
        adapter.notifyDataSetChanged();
        CashOptionAdapter.OnOptionSelectedListener listener = adapter.onOptionSelectedListener;
        if (listener != null) {
            listener.onOptionSelected((CashOption) items.get(position), position);
        }
    }
}
