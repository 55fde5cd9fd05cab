package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

import app.store.appdetail.AppPreviewAdapter2;
import restriction.CashoutRestriction;
import search.AppListAdapter;

/**
 * One listener class serves three unrelated screens. The kind picks the branch and fixes the
 * runtime types of owner and payload, which are cast without checks. Any kind other than 0 or 1
 * takes the default branch.
 */
public final class CashoutActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int kind;
    public final Object owner;
    public final Object payload;

    public CashoutActionClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RewardsCashoutRestrictionDialog dialog = (RewardsCashoutRestrictionDialog) this.owner;
                CashoutRestriction restriction = (CashoutRestriction) this.payload;
                Bundle result = new Bundle();
                // The restriction goes back under the result key as its enum name, and then the
                // dialog closes.
                result.putString("restriction", restriction.name());
                dialog.getParentFragmentManager().a0(result, "cashout_restriction_dialog_result");
                dialog.dismiss();
                return;
            case 1:
                AppPreviewAdapter2 adapter = (AppPreviewAdapter2) this.owner;
                RecyclerView.ViewHolder holder = (AppPreviewAdapter2.PreviewViewHolder) this.payload;
                // A missing listener or a position of -1 makes the click do nothing.
                if (adapter.listener != null) {
                    int adapterPosition = holder.c();
                    if (adapterPosition != -1) {
                        AppDetailFragment.openPreviewAt(adapter.listener.fragment, adapterPosition);
                        return;
                    }
                    return;
                }
                return;
            default:
                AppListAdapter adapter2 = (AppListAdapter) this.owner;
                String packageName = (String) this.payload;
                StoreSearchFragment.onSearchSuggestionClick(adapter2.host.fragment, packageName);
                return;
        }
    }
}
