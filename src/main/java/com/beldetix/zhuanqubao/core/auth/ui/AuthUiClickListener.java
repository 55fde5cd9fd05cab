package com.beldetix.zhuanqubao.core.auth.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutSuccessFragment;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeDialog;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsSwitchDialog;
import com.beldetix.zhuanqubao.feature.setting.ui.AboutFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.SettingFragment;
import com.beldetix.zhuanqubao.feature.setting.ui.UploadLogcatFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentSubmitFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppPreviewFullscreenFragment;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineHomeFragment;

import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogCallback;
import app.dialog.ConfirmDialog;
import app.detail.PreviewImageAdapter;
import retry.Retryable;
import rewards.RewardsData;

/**
 * Shared click listener that forwards each click to the handler selected by {@code caseIndex}.
 */
public final class AuthUiClickListener implements View.OnClickListener {
   /**
    * Same rule as the observer: indexes 0 to 15 have cases, anything else uses the preview back
    * handler, and the target must match the cast of its case.
    */
   public final int caseIndex;
   public final Object target;

   public AuthUiClickListener(int caseIndex, Object target) {
      this.caseIndex = caseIndex;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.caseIndex) {
         case 0:
            LoginFragment.onViewClicked((LoginFragment) this.target, view);
            return;
         case 1:
            NovelListFragment.onViewClicked((NovelListFragment) this.target, view);
            return;
         case 2:
            RewardsCashoutSuccessFragment.onViewClicked((RewardsCashoutSuccessFragment) this.target, view);
            return;
         case 3:
            RewardsGetCashFragment.onViewClicked((RewardsGetCashFragment) this.target, view);
            return;
         case 4: {
            RewardsHomeDialog dialog = (RewardsHomeDialog) this.target;
            // With no listener, the dialog just closes without reporting or restarting.
            RewardsHomeFragment.RetryListener listener = dialog.listener;
            if (listener != null) {
               RewardsHomeFragment fragment = listener.fragment;
               // Reports the restart before it happens.
               RewardsHomeFragment.getReporter(fragment).reportRestart("failed");
               RewardsHomeFragment.restart(fragment);
            }
            // Dismisses whether or not a restart ran.
            dialog.dismiss();
            return;
         }
         case 5: {
            RewardsSwitchDialog dialog = (RewardsSwitchDialog) this.target;
            // Flips the expanded state. It is redrawn only when data is already bound; otherwise
            // the new state shows on the next bind.
            dialog.expanded ^= true;
            RewardsData data = dialog.data;
            if (data != null) {
               dialog.bind(data);
            }
            return;
         }
         case 6:
            AboutFragment.onViewClicked((AboutFragment) this.target, view);
            return;
         case 7:
            SettingFragment.onViewClicked((SettingFragment) this.target, view);
            return;
         case 8:
            UploadLogcatFragment.onViewClicked((UploadLogcatFragment) this.target, view);
            return;
         case 9:
            StoreSearchFragment.onViewClicked((StoreSearchFragment) this.target, view);
            return;
         case 10:
            MineHomeFragment.onViewClicked((MineHomeFragment) this.target, view);
            return;
         case 11:
            ((Retryable) this.target).retry();
            return;
         case 12:
            ((StoreSearchBar) this.target).input.setText("");
            return;
         case 13: {
            ConfirmDialog dialog = (ConfirmDialog) this.target;
            // Marks the primary button as clicked, then runs the optional confirm callback, then
            // always dismisses.
            dialog.setClickedButton(ButtonStyle.PRIMARY);
            DialogCallback callback = dialog.callback;
            if (callback != null) {
               callback.onConfirm();
            }
            dialog.dismiss();
            return;
         }
         case 14: {
            AppCommentActionView actionView = (AppCommentActionView) this.target;
            // action is "like", "unlike" or null; at most one of these two flags is true.
            boolean unliked = "unlike".equals(actionView.action);
            boolean liked = "like".equals(actionView.action);
            AppCommentActionView.OnActionListener actionListener = actionView.actionListener;
            // With no listener, the toggle always applies. Otherwise the listener can refuse it by
            // returning false. The second argument is true when "unlike" is about to become
            // active.
            if (actionListener == null || actionListener.onAction("unlike", !unliked)) {
               if (!unliked) {
                  actionView.unlikeCount++;
                  // Switching from "like" to "unlike" removes the previous like.
                  if (liked) {
                     int likeCount = actionView.likeCount;
                     // likeCount never goes below zero.
                     if (likeCount > 0) {
                        likeCount--;
                        actionView.likeCount = likeCount;
                     }
                  }
                  actionView.action = "unlike";
               } else {
                  // Undoing an unlike clamps the count at zero: 0 stays 0, 3 becomes 2.
                  actionView.unlikeCount = Math.max(0, actionView.unlikeCount - 1);
                  actionView.action = null;
               }
               // Redraws so the views match the new counts and action.
               actionView.updateViews();
            }
            return;
         }
         case 15:
            AppCommentSubmitFragment.onViewClicked((AppCommentSubmitFragment) this.target, view);
            return;
         default: {
            Fragment fragment = (AppPreviewFullscreenFragment) ((PreviewImageAdapter) this.target).listener.fragment;
            // Navigation runs only while the fragment is added; otherwise the click does nothing.
            if (fragment.isAdded()) {
               NavHostFragment.findNavController(fragment).o();
            }
            return;
         }
      }
   }
}
