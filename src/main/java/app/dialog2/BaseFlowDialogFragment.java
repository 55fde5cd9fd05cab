/*
 * Base dialog fragment that ties itself to a dialog flow through a DialogFlowResultHelper.
 * onCreate reads the cancelable flag and the request key, flow id and node id from the arguments.
 * finishWithResult lets subclasses report any ButtonStyle, and onCancel reports CANCEL. onCancel
 * is not final here, so a subclass can change how cancellation is reported.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.dialog.flow.ButtonStyle;

public abstract class BaseFlowDialogFragment extends DialogFragment {

    public final DialogFlowResultHelper flowHelper = new DialogFlowResultHelper(this);

    public final void finishWithResult(ButtonStyle action) {
        // Sends nothing unless onCreate found a non-empty request key in the arguments.
        flowHelper.sendResult(action);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finishWithResult(ButtonStyle.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without this key the fragment keeps its default cancelability.
        if (args != null && args.containsKey("arg_cancelable")) {
            setCancelable(args.getBoolean("arg_cancelable", true));
        }
        if (args == null) {
            return;
        }
        // Identifiers used to route the dialog result back to the flow
        flowHelper.resultRequestKey = args.getString("dialog_flow_result_request_key");
        flowHelper.flowId = args.getString("dialog_flow_id");
        flowHelper.flowNodeId = args.getString("dialog_flow_node_id");
    }
}
