package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.quguo.qumiao.R;

import java.io.File;
import java.util.concurrent.Executor;

import app.checks.CallbackAdapter;
import app.dialog2.FlowCallback;
import app.dialog.CommonDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import inputlayout.InputLayoutDelegate;
import app.update.BackgroundTask;
import app.update.SelfUpdateDialog;
import app.update.SelfUpdateState;

/**
 * Shared click listener; {@code id} selects which screen or widget handles the click.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int id;
    public final Object target;

    /**
     * id must match the target's type: each case casts target to a fixed class, so a wrong pairing
     * throws ClassCastException on click. Any id above 17 expects a StepRewardStripView.
     */
    public FragmentClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.id;
        Object target = this.target;
        // Cases 13 and 14 both finish their dialog with this PRIMARY style.
        ButtonStyle style = ButtonStyle.PRIMARY;
        switch (id) {
            case 0:
                NovelListFragment.onCategoryMaskClicked((NovelListFragment) target, view);
                return;
            case 1:
                RewardsCashoutSuccessFragment.onToolbarNavClick((RewardsCashoutSuccessFragment) target, view);
                return;
            case 2:
                RewardsGetCashFragment.onHistoryClicked((RewardsGetCashFragment) target, view);
                return;
            case 3:
                RewardsHomeFragment.handleClick((RewardsHomeFragment) target, view);
                return;
            case 4:
                SettingFragment.handleCheckUpdateClick((SettingFragment) target, view);
                return;
            case 5:
                StoreSearchFragment.onBackClick((StoreSearchFragment) target, view);
                return;
            case 6:
                ((CalloutRewardMultipliedDialogFragment) target).dismiss();
                return;
            case 7:
                StoreBannerView view1 = (StoreBannerView) target;
                int duration_ms = view1.getResources().getInteger(R.integer.store_banner_handle_bounce_duration);
                // Short bounce of the handle before toggling the banner
                view1.toggleView.animate().cancel();
                view1.toggleView.setScaleX(0.9f);
                view1.toggleView.setScaleY(0.9f);
                view1.toggleView.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration((long) duration_ms)
                        .setInterpolator(new OvershootInterpolator())
                        .start();
                // The toggle reaches the view model only when the listener is a CallbackAdapter
                // wrapping a StoreBannerSharedViewModel; with no listener the click only bounces.
                StoreBannerView.ToggleClickListener listener = view1.toggleClickListener;
                if (listener != null) {
                    StoreBannerSharedViewModel viewModel = (StoreBannerSharedViewModel) ((CallbackAdapter) listener).target;
                    viewModel.toggleExpanded();
                    return;
                }
                return;
            case 8:
                MineAppUpdateFragment.onGuestLoginClick((MineAppUpdateFragment) target, view);
                return;
            case 9:
                MineHomeFragment.handleClick((MineHomeFragment) target, view);
                return;
            case 10:
                SelfUpdateDialog dialog = (SelfUpdateDialog) target;
                SelfUpdateState state = dialog.state;
                if (state == null) {
                    return;
                }
                // Cases follow the ordinals of UpdateStage, so reordering that enum changes which
                // action a tap runs. Only ordinals 0 and 4 (start download) and 2 (install) act;
                // every other stage ignores the click.
                switch (state.stage.ordinal()) {
                    case 0:
                    case 4:
                        SelfUpdateState state2 = dialog.state;
                        SelfUpdateState.UpdateStage stage = state2.stage;
                        // The ordinal must land on READY or RETRY; any other stage means the enum
                        // order and these cases disagree, and it throws instead of starting a
                        // download.
                        if (stage != SelfUpdateState.UpdateStage.READY && stage != SelfUpdateState.UpdateStage.RETRY) {
                            throw new IllegalStateException("onStartDownload from " + state2.stage);
                        }
                        // The stage and button are updated before the listener is checked, so they
                        // change even when no listener is set.
                        state2.stage = SelfUpdateState.UpdateStage.DOWNLOADING;
                        dialog.refreshed = true;
                        dialog.updateButton();
                        if (dialog.listener == null) {
                            return;
                        }
                        dialog.listener.startDownload();
                        return;
                    case 2:
                        SelfUpdateState state3 = dialog.state;
                        SelfUpdateState.UpdateStage stage2 = state3.stage;
                        SelfUpdateState.UpdateStage stage3 = SelfUpdateState.UpdateStage.INSTALL;
                        if (stage2 != stage3) {
                            throw new IllegalStateException("onInstallClicked from " + state3.stage);
                        }
                        // The stage stays VERIFYING from here on, even when one of the early
                        // returns below is taken.
                        state3.stage = SelfUpdateState.UpdateStage.VERIFYING;
                        dialog.updateButton();
                        SelfUpdateState state4 = dialog.state;
                        if (state4 == null) {
                            return;
                        }
                        Executor executor = dialog.executor;
                        if (executor == null) {
                            return;
                        }
                        Handler mainHandler = dialog.mainHandler;
                        if (mainHandler == null) {
                            return;
                        }
                        File apkFile = dialog.apkFile;
                        String digest = dialog.md5;
                        // With no downloaded file, the state is marked as missing and the button
                        // is redrawn instead of starting verification.
                        if (apkFile == null) {
                            state4.markDownloadMissing();
                            dialog.updateButton();
                            return;
                        } else {
                            // Verify the downloaded file off the main thread
                            executor.execute(new BackgroundTask(dialog, apkFile, digest, mainHandler, state4));
                            return;
                        }
                    default:
                        return;
                }
            case 11:
                ((InputLayoutDelegate) target).resetLayout();
                return;
            case 12:
                ((StoreSearchBar) target).searchInput.setText("");
                return;
            case 13:
                CommonDialog dialog2 = (CommonDialog) target;
                dialog2.finishWithResult(style);
                FlowCallback callback = dialog2.listener;
                if (callback != null) {
                    callback.onFlowStart();
                }
                dialog2.dismiss();
                return;
            case 14:
                SpecialRewardDialog dialog3 = (SpecialRewardDialog) target;
                dialog3.finishWithResult(style);
                dialog3.dismiss();
                return;
            case 15:
                AppCommentListView view2 = (AppCommentListView) target;
                // The write listener wins. The more-comments listener is used only when no write
                // listener is set, and it must be a CallbackAdapter around an AppDetailFragment.
                if (view2.appCommentListener != null) {
                    view2.appCommentListener.onWriteRequested();
                } else if (view2.moreCommentListener != null) {
                    AppDetailFragment.onCommentMoreClicked((AppDetailFragment) ((CallbackAdapter) view2.moreCommentListener).target);
                }
                return;
            case 16:
                AppDetailFragment.onDeveloperSubmitClicked((AppDetailFragment) target, view);
                return;
            case 17:
                FeedbackSubmitFragment.onSubmitClicked((FeedbackSubmitFragment) target, view);
                return;
            default:
                // Covers every id from 18 up. The strip reports the click with a null view and
                // position -1.
                StepRewardStripView view3 = (StepRewardStripView) target;
                if (view3.viewClickListener != null) {
                    view3.viewClickListener.onViewClick(null, -1);
                    return;
                }
                return;
        }
    }
}
