/*
 * Adapts an AppCommentListView to PagingController's callback: the item count comes from the
 * view's adapter, more pages are allowed only for the LIST type with a load-more listener set and
 * hasNext true, and each next-page request goes to AppCommentListFragment.onLoadMore.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import androidx.fragment.app.s0_2;

import com.beldetix.zhuanqubao.core.ui.paging.PagingController;

public final class AppCommentListCallbacks implements PagingController.PagingCallback {
    public final AppCommentListView listView;

    public AppCommentListCallbacks(AppCommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void loadNextPage() {
        AppCommentListView.LoadMoreCallback callback = listView.loadMoreListener;
        if (callback != null) {
            // The listener is cast to s0_2 unchecked, so any other LoadMoreCallback type throws
            // ClassCastException here.
            AppCommentListFragment.onLoadMore((AppCommentListFragment) ((s0_2) callback).a);
        }
    }

    @Override
    public final int getItemCount() {
        return listView.adapter.getItemCount();
    }

    @Override
    public final boolean canLoadMore() {
        AppCommentListView lv = this.listView;
        return lv.listType == AppCommentListView.CommentListType.LIST
                && lv.loadMoreListener != null
                && lv.hasNext;
    }
}
