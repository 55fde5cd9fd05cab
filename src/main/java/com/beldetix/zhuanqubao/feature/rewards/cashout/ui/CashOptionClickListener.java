/*
 * Click listener with two behaviours picked by kind. Kind 0 makes the row at position the
 * adapter's only selected CashOption and reports it; any other kind sets a RatingStarBar's rating
 * from the tapped star index.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.view.View;

import model.CashOption;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.RatingStarBar;

import java.util.ArrayList;

public final class CashOptionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int kind;
    /**
     * A CashOptionAdapter for kind 0 and a RatingStarBar otherwise; onClick casts it without
     * checking.
     */
    public final Object owner;
    public final int position;

    public CashOptionClickListener(int i, int i2, Object obj) {
        this.kind = i2;
        this.owner = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CashOptionAdapter adapter = (CashOptionAdapter) this.owner;
                ArrayList items = adapter.items;
                int i = this.position;
                // A position outside the current list is ignored, for example one from a row bound
                // before the list shrank.
                if (i < 0 || i >= items.size()) {
                    return;
                }
                for (int i2 = 0; i2 < items.size(); i2++) {
                    ((CashOption) items.get(i2)).selected = i2 == i;
                }
                // Rows are rebound before the listener runs, so it sees the new selection already
                // applied.
                adapter.notifyDataSetChanged();
                CashOptionAdapter.OnOptionSelectedListener listener = adapter.onOptionSelectedListener;
                if (listener != null) {
                    CashOption option = (CashOption) items.get(i);
                    listener.onOptionSelected(option, i);
                    return;
                }
                return;
            default:
                RatingStarBar bar = (RatingStarBar) this.owner;
                // A bar with indicator set only displays its rating and ignores taps.
                if (bar.indicator) {
                    return;
                }
                // Position is the zero-based star index, so tapping star 2 asks for rating 3.0
                // before snapping.
                bar.updateRating(bar.snapToStep(this.position + 1.0f));
                return;
        }
    }
}
