package com.beldetix.zhuanqubao.core.auth.ui;

import android.view.View;

import app.dialog.ConfirmDialog;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogCallback;

/**
 * Shared click listener that forwards each click to the handler selected by {@code caseIndex}.
 */
public final class AuthUiClickListener implements View.OnClickListener {
   /**
    * Index 13 (ConfirmDialog's primary button) is the one a call site builds; any other index
    * does nothing. The target must match the cast of its case.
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
         case 13: {
            ConfirmDialog dialog = (ConfirmDialog) this.target;
            // Sends the primary result, then runs the optional confirm callback, then
            // always dismisses.
            dialog.sendFlowResult(ButtonStyle.PRIMARY);
            DialogCallback callback = dialog.listener;
            if (callback != null) {
               callback.onConfirm();
            }
            dialog.dismiss();
            return;
         }
         // The other indexes (login, novel, cash-out, revive and newbie dialogs, about, settings,
         // logcat upload, search, mine home, retry, search bar, comment reactions, preview
         // back): no call site builds them any more.
      }
   }
}
