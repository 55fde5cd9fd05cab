/*
 * Lets a CommonDialog answer a cellular consent request: the dialog's onFlowStart becomes
 * onAllowed and its onFlowEnd becomes onDeclined on the wrapped callback.
 */
package app.store.download;

import app.dialog.CommonDialog;

public final class CellularDialogCallbackAdapter implements CommonDialog.CommonDialogListener {
    public final CellularDownloadGate.CellularConsentCallback callback;

    public CellularDialogCallbackAdapter(CellularDownloadGate.CellularConsentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFlowStart() {
        callback.onAllowed();
    }

    @Override
    public void onFlowEnd() {
        callback.onDeclined();
    }
}
