package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.dialog.ActionSheetDialog;
import app.dialog.flow.DialogCallback;
import com.beldetix.zhuanqubao.feature.feedback.home.ui.FeedbackHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragment;
import com.beldetix.zhuanqubao.feature.rewards.invite.records.ui.InviteRewardsFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;
import com.beldetix.zhuanqubao.mine.ui.MineNovelFragment;
import update.UpdateDialog;
import input.SearchInputController;
import app.dialog.flow.ButtonStyle;

/**
 * Shared click listener. kind picks the action and the type target is cast to. Any kind above 10
 * goes to InviteRewardsFragment.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                NovelListFragment.onViewClicked((NovelListFragment) this.target, v);
                return;
            case 1:
                RewardsCashoutSuccessFragment.onViewClicked((RewardsCashoutSuccessFragment) this.target, v);
                return;
            case 2:
                MineHomeFragment.onViewClicked((MineHomeFragment) this.target, v);
                return;
            case 3:
                MineNovelFragment.onViewClicked((MineNovelFragment) this.target, v);
                return;
            case 4:
                ((UpdateDialog) this.target).dismiss();
                return;
            case 5:
                SearchInputController controller = (SearchInputController) this.target;
                EditText editText = controller.input;
                // With no input attached, nothing is cleared and onInputCleared is not called.
                if (editText != null) {
                    Editable it = editText.getText();
                    if (it != null) {
                        it.clear();
                    }
                    controller.onInputCleared();
                    return;
                }
                return;
            case 6:
                ((StoreSearchBar) this.target).inputField.setText("");
                return;
            case 7:
                ActionSheetDialog actionSheetDialog = (ActionSheetDialog) this.target;
                // The button is restyled before the callback runs. The dialog is dismissed whether
                // or not a callback is set.
                actionSheetDialog.buttonView.setStyle(ButtonStyle.SECONDARY);
                DialogCallback dialogCallback = actionSheetDialog.listener;
                if (dialogCallback != null) {
                    dialogCallback.onAction();
                }
                actionSheetDialog.dismiss();
                return;
            case 8:
                FeedbackHomeFragment.onHistoryEditClicked((FeedbackHomeFragment) this.target, v);
                return;
            case 9:
                AppCommentActionView appCommentActionView = (AppCommentActionView) this.target;
                int i = 1;
                // A tap toggles the like. From "like" it deselects. From anything else it selects,
                // and a prior "unlike" is moved over to like.
                boolean selectingLike = !"like".equals(appCommentActionView.reaction);
                boolean wasUnliked = "unlike".equals(appCommentActionView.reaction);
                AppCommentActionView.ActionListener listener = appCommentActionView.actionListener;
                // The listener can veto by returning false. Counts and reaction then stay as they
                // were.
                if (listener != null && !listener.onAction("like", selectingLike)) {
                    return;
                }
                if (selectingLike) {
                    appCommentActionView.likeCount++;
                    if (wasUnliked) {
                        int i2 = appCommentActionView.unlikeCount;
                        // The unlike count drops by one only while it is positive: 3 becomes 2, 0
                        // stays 0.
                        if (i2 <= 0) {
                            i = 0;
                        }
                        appCommentActionView.unlikeCount = i2 - i;
                    }
                    appCommentActionView.reaction = "like";
                } else {
                    // Clamped at zero, so a count already at 0 doesn't become -1.
                    appCommentActionView.likeCount = Math.max(0, appCommentActionView.likeCount - 1);
                    appCommentActionView.reaction = null;
                }
                appCommentActionView.updateViewState();
                return;
            case 10:
                ((Runnable) this.target).run();
                return;
            default:
                InviteRewardsFragment.onTitleBarClick((InviteRewardsFragment) this.target, v);
                return;
        }
    }
}
