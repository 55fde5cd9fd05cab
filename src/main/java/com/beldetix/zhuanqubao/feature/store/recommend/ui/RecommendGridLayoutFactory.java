/*
 * Supplies media sections with the layout manager from
 * StoreRecommendFragment.createMediaLayoutManager, passing the compact flag fixed at construction
 * into every create call.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public final class RecommendGridLayoutFactory implements SectionAdapter.LayoutManagerFactory {
    public final boolean compact;

    public RecommendGridLayoutFactory(boolean compact) {
        this.compact = compact;
    }

    @Override
    public RecyclerView.m_2 create(Context context) {
        return StoreRecommendFragment.createMediaLayoutManager(context, compact);
    }
}
