package com.beldetix.zhuanqubao.core.auth.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.dialog.BottomSheetDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog2.FlowCallback;
import app.store.appdetail.AppPreviewAdapter;
import app.update.SelfUpdateDialog;

import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutRestrictionDialog;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieReviveDialogFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

public final class ViewClickDispatcher implements View.OnClickListener {

    public final int actionId;
    public final Object target;

    public ViewClickDispatcher(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                LoginFragment.invokeSetupViewsClick((LoginFragment) target, view);
                break;
            case 1:
                NovelListFragment.onRecommendFilterClicked((NovelListFragment) target, view);
                break;
            case 2:
                ((RewardsCashoutRestrictionDialog) target).dismiss();
                break;
            case 3: {
                NewbieReviveDialogFragment dialog = (NewbieReviveDialogFragment) target;
                RewardsHomeFragment.ReviveListener listener = dialog.listener;
                if (listener != null) {
                    RewardsHomeFragment fragment = listener.fragment;
                    RewardsHomeFragment.getReporter(fragment).reportRestart("failed");
                    RewardsHomeFragment.restartNewbieTask(fragment);
                }
                dialog.dismiss();
                break;
            }
            // Index 4 (newbie task list expand toggle) is NewbieRewardsBinder.toggleExpanded.
            case 5:
                AboutFragment.onDebugEntryClicked((AboutFragment) target, view);
                break;
            case 6:
                SettingFragment.handleSecondLinkClick((SettingFragment) target, view);
                break;
            case 7:
                UploadLogcatFragment.handleUploadButtonClick((UploadLogcatFragment) target, view);
                break;
            case 8:
                StoreSearchFragment.onSearchActionClick((StoreSearchFragment) target, view);
                break;
            case 9:
                ((CalloutRewardMultipliedDialogFragment) target).dismiss();
                break;
            case 10:
                MineHomeFragment.onViewClicked((MineHomeFragment) target, view);
                break;
            case 11:
                ((SelfUpdateDialog) target).dismiss();
                break;
            case 12:
                IxdaTraListFragment.onCategoryFilterClicked((IxdaTraListFragment) target, view);
                break;
            case 13: {
                BottomSheetDialog dialog = (BottomSheetDialog) target;
                ButtonStyle style = ButtonStyle.PRIMARY;
                dialog.clickHandler.onButtonClick(style);
                FlowCallback callback = dialog.flowCallback;
                if (callback != null) {
                    callback.onConfirmed();
                }
                dialog.dismiss();
                break;
            }
            case 14: {
                SpecialRewardDialog dialog = (SpecialRewardDialog) target;
                dialog.handleButtonClick(ButtonStyle.SECONDARY);
                dialog.dismiss();
                break;
            }
            case 15:
                FeedbackHomeFragment.onTitleBarBack((FeedbackHomeFragment) target, view);
                break;
            case 16: {
                // Toggles the "unlike" reaction unless the listener vetoes it
                AppCommentActionView actionView = (AppCommentActionView) target;
                boolean unliked = "unlike".equals(actionView.reaction);
                boolean liked = "like".equals(actionView.reaction);
                AppCommentActionView.OnActionListener listener = actionView.listener;
                if (listener == null || listener.onAction("unlike", !unliked)) {
                    if (!unliked) {
                        actionView.unlikeCount++;
                        if (liked) {
                            int likeCount = actionView.likeCount;
                            if (likeCount > 0) {
                                likeCount--;
                                actionView.likeCount = likeCount;
                            }
                        }
                        actionView.reaction = "unlike";
                    } else {
                        actionView.unlikeCount = Math.max(0, actionView.unlikeCount - 1);
                        actionView.reaction = null;
                    }
                    actionView.refresh();
                }
                break;
            }
            case 17:
                AppCommentSubmitFragment.onSubmitClick((AppCommentSubmitFragment) target, view);
                break;
            case 18: {
                Fragment fragment = (AppPreviewFullscreenFragment) ((AppPreviewAdapter) target).owner.fragment;
                if (fragment.isAdded()) {
                    NavHostFragment.findNavController(fragment).o();
                }
                break;
            }
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
