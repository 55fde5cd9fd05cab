/*
 * Tells a grid layout how many columns each adapter position fills: view type 1 takes the whole
 * row and every other type takes one column.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

public final class AppListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AppListAdapter appListAdapter;
    public final GridLayoutManager layoutManager;

    public AppListSpanSizeLookup(@NonNull AppListAdapter appListAdapter, @NonNull GridLayoutManager layoutManager) {
        this.appListAdapter = appListAdapter;
        this.layoutManager = layoutManager;
    }

    // The footer spans the full row.
    @Override
    public final int getSpanSize(int position) {
        // With a span count of 3, a type 1 position returns 3; reading getSpanCount on each call
        // follows any span count change.
        return this.appListAdapter.getItemViewType(position) == 1 ? this.layoutManager.getSpanCount() : 1;
    }
}
