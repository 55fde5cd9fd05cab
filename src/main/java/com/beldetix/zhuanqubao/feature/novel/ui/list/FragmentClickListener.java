/*
 * Routes a click to one of several screens or widgets, each chosen by a numeric id with a matching
 * target type. Most ids call a single handler or dismiss a dialog. Id 10 runs a small stage
 * machine on the self-update dialog: it either starts a download or starts verifying the
 * downloaded file on the dialog's executor. Ids 13 and 14 record the primary-button result before
 * dismissing their dialog.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import android.os.Handler;
import android.view.View;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.beldetix.zhuanqubao.mine.ui.MineAppUpdateFragment;

import java.io.File;
import java.util.concurrent.Executor;

import app.dialog2.FlowCallback;
import app.dialog.CommonDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import app.update.BackgroundTask;
import app.update.SelfUpdateDialog;
import app.update.SelfUpdateState;

/**
 * Shared click listener; {@code id} selects which screen or widget handles the click.
 */
public final class FragmentClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; ids 3, 5, 6, 8, 10, 12, 13 and 14 have their own branches,
     * and every other value falls to the step-reward strip branch.
     */
    public final int id;
    /**
     * Its runtime type must be the one the id's branch casts to, or the click throws
     * ClassCastException.
     */
    public final Object target;

    public FragmentClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int id = this.id;
        Object target = this.target;
        // Only the common-dialog and special-reward branches use this, as the result they report.
        ButtonStyle style = ButtonStyle.PRIMARY;
        switch (id) {
            case 3:
                RewardsHomeFragment.handleClick((RewardsHomeFragment) target, view);
                return;
            case 5:
                StoreSearchFragment.onBackClick((StoreSearchFragment) target, view);
                return;
            case 6:
                ((CalloutRewardMultipliedDialogFragment) target).dismiss();
                return;
            case 8:
                MineAppUpdateFragment.onGuestLoginClicked((MineAppUpdateFragment) target, view);
                return;
            case 10:
                SelfUpdateDialog dialog = (SelfUpdateDialog) target;
                SelfUpdateState state = dialog.state;
                // A dialog whose state was never set ignores the button.
                if (state == null) {
                    return;
                }
                // The branch is chosen by the stage's ordinal, and the stage is then checked again
                // by name, so reordering UpdateStage changes which branch a stage reaches.
                switch (state.stage.ordinal()) {
                    case 0:
                    case 4:
                        SelfUpdateState state2 = dialog.state;
                        SelfUpdateState.UpdateStage stage = state2.stage;
                        // Any stage other than READY or RETRY that reaches this branch throws
                        // instead of starting a second download.
                        if (stage != SelfUpdateState.UpdateStage.READY && stage != SelfUpdateState.UpdateStage.RETRY) {
                            throw new IllegalStateException("onStartDownload from " + state2.stage);
                        }
                        // The stage moves to DOWNLOADING before updateButton, so the redrawn
                        // button already reflects the download in progress.
                        state2.stage = SelfUpdateState.UpdateStage.DOWNLOADING;
                        dialog.refreshed = true;
                        dialog.updateButton();
                        if (dialog.listener == null) {
                            return;
                        }
                        // The screens that show the dialog start the download in this callback.
                        dialog.listener.onChecksumFailed();
                        return;
                    case 2:
                        SelfUpdateState state3 = dialog.state;
                        SelfUpdateState.UpdateStage stage2 = state3.stage;
                        SelfUpdateState.UpdateStage stage3 = SelfUpdateState.UpdateStage.INSTALL;
                        // Installing is only allowed from INSTALL; any other stage that reaches
                        // this branch throws.
                        if (stage2 != stage3) {
                            throw new IllegalStateException("onInstallClicked from " + state3.stage);
                        }
                        // Switching to VERIFYING and redrawing first means the button shows the
                        // check as running before the file check starts.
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
                        if (apkFile == null) {
                            // Same step as a failed checksum: only a new download can follow.
                            state4.onVerifyFailed();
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
            case 12:
                ((StoreSearchBar) target).searchInput.setText("");
                return;
            case 13:
                CommonDialog dialog2 = (CommonDialog) target;
                // The primary result is recorded first, then the flow listener is told while the
                // dialog is still showing, and only then is it dismissed.
                dialog2.finishWithResult(style);
                FlowCallback callback = dialog2.listener;
                if (callback != null) {
                    callback.onFlowStart();
                }
                dialog2.dismiss();
                return;
            case 14:
                SpecialRewardDialog dialog3 = (SpecialRewardDialog) target;
                // Same order as the common dialog, but this dialog has no flow listener to notify.
                dialog3.finishWithResult(style);
                dialog3.dismiss();
                return;
            default:
                StepRewardStripView view3 = (StepRewardStripView) target;
                if (view3.viewClickListener != null) {
                    // No view and position -1 are passed, because the strip's own listener is
                    // invoked without a row.
                    view3.viewClickListener.onViewClick(null, -1);
                    return;
                }
                return;
            // The other indexes (cash history, privacy, novel filter, settings, logcat upload, callout
            // login, mine home, input layout reset, comment list and more): no call site builds them any
            // more.
        }
    }
}
