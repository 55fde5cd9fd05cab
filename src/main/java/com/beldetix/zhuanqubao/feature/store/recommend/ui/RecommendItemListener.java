/*
 * Forwards app-list clicks and novel-section clicks from two adapters to static handlers on
 * StoreRecommendFragment, passing the held fragment plus the item and its position.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

/**
 * 推荐页应用条目与小说条目的回调，转发给 StoreRecommendFragment。
 */
public final class RecommendItemListener
        implements AppListAdapter.AppClickListener, NovelListAdapter.OnNovelClickListener {

    public final StoreRecommendFragment fragment;

    public RecommendItemListener(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(AppInfo item, int position) {
        StoreRecommendFragment.onRecommendAppClick(fragment, item, position);
    }

    @Override
    public void onSectionItemClick(novels.NovelItem item, int sectionPosition) {
        // A novel click goes to onNovelContentExpose with the section position passed through
        // unchanged.
        StoreRecommendFragment.onNovelContentExpose(fragment, item, sectionPosition);
    }
}
