package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.os.Bundle;
import android.view.View;

import restriction.CashoutRestriction;

/**
 * One listener class once served three unrelated screens. The kind picks the branch and fixes the
 * runtime types of owner and payload, which are cast without checks. Kind 0 (the cash-out
 * restriction dialog's primary button) is the one a call site builds; any other does nothing.
 */
public final class CashoutActionClickListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int kind;
    public final Object owner;
    public final Object payload;

    public CashoutActionClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RewardsCashoutRestrictionDialog dialog = (RewardsCashoutRestrictionDialog) this.owner;
                CashoutRestriction restriction = (CashoutRestriction) this.payload;
                Bundle result = new Bundle();
                // The restriction goes back under the result key as its enum name, and then the
                // dialog closes.
                result.putString("restriction", restriction.name());
                dialog.getParentFragmentManager().setFragmentResult("cashout_restriction_dialog_result", result);
                dialog.dismiss();
                return;
            // The other kinds (app detail preview image, search suggestion): no call site builds
            // them any more.
        }
    }
}
