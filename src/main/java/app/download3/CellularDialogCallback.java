/*
 * Adapts a confirm dialog to a CellularCallback: confirm calls onAllowed and cancel calls
 * onDeclined, with nothing in between.
 */
package app.download3;

import app.dialog.ConfirmDialog;

public final class CellularDialogCallback implements ConfirmDialog.ConfirmDialogListener {

    public final CellularDownloadGuard.CellularCallback callback;

    public CellularDialogCallback(CellularDownloadGuard.CellularCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        callback.onAllowed();
    }

    @Override
    public final void onCancel() {
        callback.onDeclined();
    }
}
