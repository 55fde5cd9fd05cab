package app.dialog.flow;

/**
 * Button callbacks of a flow dialog: onConfirm for the primary button, onCancel for the secondary
 * one. Both run after the flow result has been sent and before the dialog is dismissed.
 */
public interface DialogCallback {

    void onConfirm();

    /**
     * Callers that only react to confirmation leave this as it is.
     */
    default void onCancel() {
    }
}
