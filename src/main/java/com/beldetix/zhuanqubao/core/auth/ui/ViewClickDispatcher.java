package com.beldetix.zhuanqubao.core.auth.ui;

import android.view.View;

import app.dialog.BottomSheetDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog2.FlowCallback;
import app.store.appdetail.AppPreviewAdapter;
import app.update.SelfUpdateDialog;

import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsCashoutRestrictionDialog;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieRewardsBinder;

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
            case 2:
                ((RewardsCashoutRestrictionDialog) target).dismiss();
                break;
            case 4:
                // The expand toggle of the newbie task list.
                ((NewbieRewardsBinder) target).toggleExpanded();
                break;
            case 11:
                ((SelfUpdateDialog) target).dismiss();
                break;
            case 13: {
                BottomSheetDialog dialog = (BottomSheetDialog) target;
                // The flow result goes first, then the listener, then the sheet is dismissed.
                dialog.flowHelper.sendResult(ButtonStyle.PRIMARY);
                FlowCallback callback = dialog.listener;
                if (callback != null) {
                    callback.onFlowStart();
                }
                dialog.dismiss();
                break;
            }
            case 14: {
                SpecialRewardDialog dialog = (SpecialRewardDialog) target;
                dialog.finishWithResult(ButtonStyle.SECONDARY);
                dialog.dismiss();
                break;
            }
            case 18:
                // A tap on a fullscreen preview image runs the adapter's item action (the viewer
                // closes itself).
                ((AppPreviewAdapter) target).onItemClick.run();
                break;
            // The other indexes (novel filter, revive dialog, about/settings/logcat rows, search
            // action, callout close, mine home, drama filter, feedback back, comment unlike,
            // comment submit): no call site builds them any more.
            default:
                ((Runnable) target).run();
                break;
        }
    }
}
