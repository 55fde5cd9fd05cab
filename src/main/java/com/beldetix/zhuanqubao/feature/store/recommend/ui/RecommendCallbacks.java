/*
 * Adapts three callback interfaces onto one class that casts its untyped owner and extra to what
 * each role expects and forwards to a static handler on the owner's class. An instance works only
 * for the role whose types it was built with; calls for any other role throw ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import app.carousel.spec.CommentItem;
import app.wechat.PayResult;
import app.wechat.PaymentService;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentDetailFragment;

import events.AuthEventHolder;

import java.io.Serializable;

/**
 * 推荐板块应用点击、支付结果与应用评论操作的回调，委托给各自的宿主。
 */
public final class RecommendCallbacks
        implements RecommendAppAdapter.OnAppClickListener, PaymentService.PaymentCallback,
        AppCommentActionView.OnActionListener {

    /**
     * Cast to StoreRecommendFragment for app clicks, RewardsHomeViewModel.CashoutCallback for
     * payment results, and AppCommentDetailFragment for comment actions.
     */
    public final Object owner;
    /**
     * The section String for app clicks, the flow key String for payment results, and the
     * CommentItem for comment actions.
     */
    public final Serializable extra;

    public RecommendCallbacks(Object owner, Serializable extra) {
        this.owner = owner;
        this.extra = extra;
    }

    // ---- RecommendAppAdapter.OnAppClickListener：推荐区块内应用点击 ----
    @Override
    public void onAppClick(AppInfo info, int index) {
        StoreRecommendFragment.onSectionAppClick(
                (StoreRecommendFragment) owner, (String) extra, info, index);
    }

    // ---- PaymentService.PaymentCallback：支付/提现结果 ----
    @Override
    public void onResult(PayResult result) {
        RewardsHomeViewModel.CashoutCallback self = (RewardsHomeViewModel.CashoutCallback) owner;
        String flowKey = (String) extra;
        RewardsHomeViewModel vm = self.outer;
        RewardsHomeViewModel.reportWalletStatusFor(vm, result, flowKey);
        // The in-progress flag is cleared after the wallet status report and before the result
        // event is posted to observers.
        RewardsHomeViewModel.getCashoutInProgress(vm).set(false);
        RewardsHomeViewModel.getNewbieCashoutResultLive(vm)
                .setValue(new AuthEventHolder<>(result));
    }

    // ---- AppCommentActionView.OnActionListener：评论操作 ----
    @Override
    public boolean onAction(String action, boolean isOwner) {
        // The handler's boolean is returned unchanged to the action view.
        return AppCommentDetailFragment.handleCommentAction(
                (AppCommentDetailFragment) owner, (CommentItem) extra, action, isOwner);
    }
}
