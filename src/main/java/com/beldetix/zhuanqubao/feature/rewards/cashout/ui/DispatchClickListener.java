package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import app.dialog.CommonDialog;
import app.dialog.SpecialRewardDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog2.FlowCallback;
import app.update.SelfUpdateDialog;

// Shared click listener; kind selects which target type and handler the click goes to.
public final class DispatchClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. The target must be the type that branch casts to, or a
     * ClassCastException is thrown. Kinds 6 (SelfUpdateDialog exit), 9 (CommonDialog secondary)
     * and 10 (SpecialRewardDialog primary) are the ones call sites build; any other does nothing.
     */
    public final int kind;
    public final Object target;

    public DispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (kind) {
            case 6:
                ((SelfUpdateDialog) target).requireActivity().finishAffinity();
                return;
            case 9:
                {
                    CommonDialog commonDialog = (CommonDialog) target;
                    // Both the flow result and the callback run before dismiss, so neither runs
                    // against a dismissed dialog.
                    commonDialog.finishWithResult(ButtonStyle.SECONDARY);
                    FlowCallback callback = commonDialog.listener;
                    if (callback != null) {
                        callback.onFlowEnd();
                    }
                    commonDialog.dismiss();
                    return;
                }
            case 10:
                {
                    SpecialRewardDialog rewardDialog = (SpecialRewardDialog) target;
                    rewardDialog.finishWithResult(ButtonStyle.PRIMARY);
                    rewardDialog.dismiss();
                    return;
                }
            // The other kinds (cash-out success and get-cash screens, callout multiplied dialog,
            // banner cancel, mine home, mine novel, password toggle, drama list, feedback home,
            // comment like): no call site builds them any more.
        }
    }
}
