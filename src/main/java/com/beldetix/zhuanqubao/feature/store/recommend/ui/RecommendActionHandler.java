package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;

import app.carousel.spec.CommentItem;

import java.io.Serializable;

/**
 * The meaning of owner and extra depends on the interface. For app clicks, owner is a
 * StoreRecommendFragment and extra a String. For comment actions, owner is a comment list listener
 * and extra a CommentItem. As the download button's state listener, owner is the StoreBannerView
 * and extra the AppInfo it shows. Any other types throw ClassCastException.
 */
public final class RecommendActionHandler implements
        RecommendAppAdapter.OnAppClickListener,
        StoreDownloadButton.DownloadButtonListener,
        AppCommentActionView.OnActionListener {
    public final Object owner;
    public final Serializable extra;

    public RecommendActionHandler(Object owner, Serializable extra) {
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onAppClick(AppInfo app, int position) {
        com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment.onRecommendAppItemClickStatic((StoreRecommendFragment) owner, (String) extra, app, position);
    }

    @Override
    public void onStateChanged(StoreDownloadButton.DownloadButtonState state) {
        StoreBannerView.onDownloadStateChanged((StoreBannerView) owner, (AppInfo) extra, state);
    }

    @Override
    public boolean onAction(String action, boolean selected) {
        AppCommentListView.OnCommentActionListener listener = (AppCommentListView.OnCommentActionListener) owner;
        CommentItem comment = (CommentItem) extra;
        // With a null listener the action is accepted by returning true. Otherwise the listener's
        // result is returned.
        return listener == null || listener.onCommentAction(comment.id, action, selected);
    }
}
