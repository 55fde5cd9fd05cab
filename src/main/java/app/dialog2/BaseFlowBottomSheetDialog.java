/*
 * Base bottom sheet that reports cancellation to a dialog flow through a DialogFlowResultHelper.
 * onCreate copies the optional cancelable flag and three routing strings from the fragment
 * arguments into the helper. onCancel then sends a CANCEL result before the normal cancel
 * handling. Both overrides are final, so subclasses cannot skip this routing.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.dialog.flow.ButtonStyle;

public abstract class BaseFlowBottomSheetDialog extends BottomSheetDialogFragment {

    public final DialogFlowResultHelper flowHelper = new DialogFlowResultHelper(this);

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Reports CANCEL before the base handling. If the arguments gave no request key,
        // sendResult sends nothing.
        flowHelper.sendResult(ButtonStyle.CANCEL);
        super.onCancel(dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // setCancelable is called only when the key is present, so the fragment keeps its default
        // otherwise.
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
