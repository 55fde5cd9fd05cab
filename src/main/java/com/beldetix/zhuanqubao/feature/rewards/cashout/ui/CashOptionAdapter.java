/*
 * Lists cash-out amounts as single-choice rows in a RecyclerView. Each row is a bare TextView
 * whose text is a string resource filled with the formatted amount. A tap goes to a
 * CashOptionClickListener of kind 0, which marks that item as the only one selected, rebinds every
 * row and then calls onOptionSelectedListener. The selection lives only in each CashOption's
 * selected flag, so callers fill items, call refresh and read getSelectedOption.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;

import model.CashOption;
import com.quguo.qumiao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CashOptionAdapter extends RecyclerView.Adapter {
    /** Told of the option the user taps, after it became the single selected one. */
    public interface OnOptionSelectedListener {
        void onOptionSelected(CashOption option, int position);
    }

    public OnOptionSelectedListener onOptionSelectedListener;
    /**
     * Raw list that must hold only CashOption objects, since every read casts without a check.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Drops trailing zeros and keeps at most two decimals: 10 prints "10", 0.5 prints "0.5" and
     * 1.234 prints "1.23".
     */
    public final DecimalFormat priceFormat = new DecimalFormat("0.##");

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CashOptionViewHolder viewHolder = (CashOptionViewHolder) holder;
        CashOption item = (CashOption) this.items.get(position);
        viewHolder.label.setText(viewHolder.label.getContext().getString(R.string.rewards_cash_option_format, new Object[]{this.priceFormat.format(item.amount)}));
        View view = viewHolder.itemView;
        view.setSelected(item.selected);
        // The listener keeps this bind-time position. It stays correct because every selection
        // change rebinds all rows.
        view.setOnClickListener(new CashOptionClickListener(position, 0, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards_cash_option, parent, false);
        // The row layout's root must be a TextView, or this cast throws.
        return new CashOptionViewHolder((TextView) view);
    }

    /** Rebinds every row after the options or their selection changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Returns the first item flagged selected. With none flagged it falls back to the first item,
     * and only an empty list gives null.
     */
    public final CashOption getSelectedOption() {
        for (Object item : this.items) {
            CashOption next = (CashOption) item;
            if (next.selected) {
                return next;
            }
        }
        if (this.items.isEmpty()) {
            return null;
        }
        return (CashOption) this.items.get(0);
    }

    public static final class CashOptionViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public CashOptionViewHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
