/*
 * Forwards novel item clicks and IxdaTra content exposures to the matching static
 * StoreRecommendFragment handlers, passing the item and position unchanged together with the held
 * fragment.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import novel.NovelItem;
import ixdatra.IxdaTraItem;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;

public final class RecommendItemClickHandler implements IxdaTraAdapter.IxdaTraClickListener, NovelListAdapter.NovelClickListener {
    public final StoreRecommendFragment fragment;

    public RecommendItemClickHandler(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNovelItemClick(NovelItem item, int position) {
        // The position is the one supplied by NovelListAdapter; it is not checked or adjusted
        // here.
        StoreRecommendFragment.onNovelItemClick(fragment, item, position);
    }

    @Override
    public void onIxdaTraContentExpose(IxdaTraItem item, int position) {
        StoreRecommendFragment.onIxdaTraContentExpose(fragment, item, position);
    }
}
