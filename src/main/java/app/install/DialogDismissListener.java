/*
 * Clears the shared current-dialog reference when its own dialog closes. It does so only if that
 * dialog is still the registered one, so a newer dialog registered meanwhile stays in place.
 */
package app.install;

import android.app.Dialog;
import android.content.DialogInterface;

/** 对话框关闭时清除 CurrentDialogHolder 中对应的引用 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;
    public DialogDismissListener(Dialog d) { this.dialog = d; }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // 与 CurrentDialogHolder 的静态同步方法共用同一把锁
        synchronized (ApkInstallHelper.CurrentDialogHolder.class) {
            Dialog current = ApkInstallHelper.CurrentDialogHolder.currentDialog.get();
            if (current == dialog) {
                ApkInstallHelper.CurrentDialogHolder.currentDialog.clear();
            }
        }
    }
}
