/*
 * Base dialog for flows. onCreate reads cancelability and the flow keys from the arguments.
 * Subclasses report a button choice through sendFlowResult, and cancelling reports CANCEL, both
 * through the same FlowResultDispatcher.
 */
package app.dialog.flow;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;


public abstract class FlowDialogFragment extends DialogFragment {

    /**
     * Bound to this dialog, so results go to its parent fragment manager.
     */
    public final FlowResultDispatcher flow = new FlowResultDispatcher(this);

    /**
     * Entry point for subclasses to report which button ended the step. It does nothing until
     * onCreate has stored a non-empty request key.
     */
    public final void sendFlowResult(ButtonStyle action) {
        flow.dispatchResult(action);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Sent before the superclass cancel handling runs.
        sendFlowResult(ButtonStyle.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Only an explicit argument changes cancelability; when it is absent, the dialog default
        // stays.
        if (args != null && args.containsKey("arg_cancelable")) {
            setCancelable(args.getBoolean("arg_cancelable", true));
        }
        if (args == null) {
            return;
        }
        // Absent keys read as null; with a null or empty request key, results are silently
        // dropped.
        flow.resultRequestKey = args.getString("dialog_flow_result_request_key");
        flow.flowId = args.getString("dialog_flow_id");
        flow.nodeId = args.getString("dialog_flow_node_id");
    }
}
