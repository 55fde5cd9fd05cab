package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.view.View;

import app.dialog.ActionSheetDialog;
import app.dialog.flow.DialogCallback;
import app.dialog.flow.ButtonStyle;

/**
 * Shared click listener. kind picks the action and the type target is cast to: 7 is
 * ActionSheetDialog's secondary button, 10 runs a Runnable; any other kind does nothing.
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
            case 7:
                ActionSheetDialog actionSheetDialog = (ActionSheetDialog) this.target;
                // The result is sent before the callback runs. The dialog is dismissed whether or
                // not a callback is set.
                actionSheetDialog.flow.dispatchResult(ButtonStyle.SECONDARY);
                DialogCallback dialogCallback = actionSheetDialog.listener;
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
                actionSheetDialog.dismiss();
                return;
            case 10:
                ((Runnable) this.target).run();
                return;
            // The other kinds (novel, cash-out success, mine home, mine novel, update dialog,
            // search input and bar, feedback history edit, comment like, invite rewards title): no
            // call site builds them any more.
        }
    }
}
