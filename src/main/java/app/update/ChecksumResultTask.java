/*
 * Runs on the Handler's thread after a checksum check and moves the self-update dialog out of its
 * verifying step. A failed check notifies the state object, refreshes the button and shows an
 * error toast. A pass advances the stage to INSTALL and hands the file to the dialog's listener.
 */
package app.update;

import android.widget.Toast;

import app.feedback.ToastHelper;

import com.quguo.qumiao.R;

import java.io.File;

public final class ChecksumResultTask implements Runnable {

    public final SelfUpdateDialog dialog;
    public final boolean verified;
    public final SelfUpdateState listener;
    public final File file;

    public ChecksumResultTask(SelfUpdateDialog dialog, boolean verified, SelfUpdateState listener, File file) {
        this.dialog = dialog;
        this.verified = verified;
        this.listener = listener;
        this.file = file;
    }

    public void run() {
        // The dialog may have been detached while the worker ran, and then requireContext cannot
        // be used, so the result is dropped.
        if (!dialog.isAdded()) return;

        if (!verified) {
            listener.onVerifyFailed();
            dialog.updateButton();
            ToastHelper.showToast(
                    dialog.requireContext(),
                    dialog.getString(R.string.store_self_update_error_checksum),
                    Toast.LENGTH_SHORT);
        } else {
            // Validates current stage == VERIFYING
            if (listener.stage != SelfUpdateState.UpdateStage.VERIFYING) {
                throw new IllegalStateException("onVerifyOk from " + listener.stage);
            }
            listener.stage = SelfUpdateState.UpdateStage.INSTALL;
            dialog.updateButton();
            if (dialog.listener != null) {
                dialog.listener.onChecksumPassed(file);
            }
        }
    }
}
