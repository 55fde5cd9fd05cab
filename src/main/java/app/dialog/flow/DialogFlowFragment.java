package app.dialog.flow;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives a dialog flow: shows the dialog for the current node and reports the outcome
 * to the parent fragment manager under the flow's request key.
 */
public class DialogFlowFragment extends Fragment {

    public DialogFlowViewModel viewModel;

    /**
     * Flow state that survives configuration changes.
     */
    public static class DialogFlowViewModel extends ViewModel {
        // Flows waiting for the current one to finish
        public final ArrayDeque<DialogFlow.FlowSession> pendingActions = new ArrayDeque<>();

        public DialogFlow.FlowSession pendingAction;
        public String pendingNode, currentKey, dialogTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DialogFlowViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog could not be shown while the state was saved; retry now
        showPendingDialog();
    }

    /**
     * Starts a flow at its start node, cancelling any flow still in progress.
     */
    public final void startFlow(DialogFlow.FlowSession action) {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(DialogFlowViewModel.class);
        }

        // Starting a new flow ends the old one. A flow still at a node gets a CANCEL result;
        // otherwise its state is only cleared.
        if (viewModel.pendingAction != null) {
            String ck = viewModel.pendingNode;
            if (ck != null) {
                sendResult(viewModel.pendingAction.requestKey,
                        new DialogFlow.FlowResult(viewModel.pendingAction.flowId, ck, ButtonStyle.CANCEL, null));
            } else {
                viewModel.pendingAction = null;
                viewModel.dialogTag = null;
            }
        }

        viewModel.pendingAction = action;
        viewModel.pendingNode = action.graph.startNodeId;
        viewModel.currentKey = action.graph.startNodeId;

        getParentFragmentManager().setFragmentResultListener(DialogFlow.DIALOG_RESULT_KEY, this, this::onDialogAction);
        showPendingDialog();
    }

    /**
     * Shows the dialog for the current node, unless there is none or the state is already saved.
     */
    public final void showPendingDialog() {
        DialogFlow.FlowSession action = viewModel.pendingAction;
        String nodeId = viewModel.currentKey;

        // Nothing to show when no flow is active or the node key was already consumed.
        if (action == null || TextUtils.isEmpty(nodeId)) return;
        // Returning here keeps currentKey set, so onResume shows the dialog later.
        if (getParentFragmentManager().isStateSaved()) return;

        // Consume the key so the node's dialog is shown only once
        viewModel.currentKey = null;
        DialogFlow.FlowGraph graph = action.graph;
        String flowId = action.flowId;
        DialogFlow.FlowNode node = graph.nodes.get(nodeId);
        // An unknown node id ends the flow with CANCEL instead of throwing.
        if (node == null) {
            DialogFlow.FlowResult fr = new DialogFlow.FlowResult(flowId, nodeId, ButtonStyle.CANCEL, null);
            sendResult(action.requestKey, fr);
            return;
        }

        // The previous node's dialog is found by the tag stored in the view model, so it must be
        // dismissed before that tag is overwritten.
        dismissCurrentDialog();

        // For flow "f1" at node "n2" the tag is "dialog_flow_dialog:f1:n2".
        String dialogTag = "dialog_flow_dialog:" + flowId + ":" + nodeId;
        viewModel.dialogTag = dialogTag;

        DialogFlow.FlowPosition position = new DialogFlow.FlowPosition(action.flowId, nodeId);
        DialogSpec spec = node.spec;

        // The first renderer that matches wins, so registration order decides.
        for (DialogFlow.DialogRenderer r : (CopyOnWriteArrayList<DialogFlow.DialogRenderer>) DialogFlow.renderers) {
            if (r.matches()) {
                r.create(spec, position).show(getParentFragmentManager(), dialogTag);
                return;
            }
        }
        // currentKey is already cleared here, so this node is not retried on resume.
        throw new IllegalStateException("No renderer found for styleKey=special");
    }

    /**
     * A button of the current node's dialog: the node's handler either shows the next node or
     * ends the flow with this button as the result; CANCEL always ends it.
     */
    public final void onDialogAction(String requestKey, Bundle result) {
        DialogFlow.FlowSession action = viewModel.pendingAction;
        if (action == null) return;
        String flowId = result.getString("dialog_flow_id");
        String nodeId = result.getString("dialog_flow_node_id");
        // A late result from a dialog of another flow or of an earlier node is ignored.
        if (!TextUtils.equals(flowId, action.flowId) || !TextUtils.equals(nodeId, viewModel.pendingNode)) return;
        ButtonStyle button;
        try {
            button = ButtonStyle.valueOf(result.getString("dialog_flow_action", ButtonStyle.CANCEL.name()));
        } catch (IllegalArgumentException e) {
            button = ButtonStyle.CANCEL;
        }
        DialogFlow.FlowNode node = action.graph.nodes.get(nodeId);
        // A cancelled dialog ends the flow whatever its node's handler would do with a button.
        DialogFlow.FlowResult step = button == ButtonStyle.CANCEL || node == null || node.handler == null
                ? DialogFlow.FlowResult.none() : node.handler.resolveButtonAction(button);
        if (step != null && step.type == DialogFlow.FlowResult.FlowResultType.SHOW
                && !TextUtils.isEmpty(step.targetNodeId)) {
            viewModel.pendingNode = step.targetNodeId;
            viewModel.currentKey = step.targetNodeId;
            showPendingDialog();
            return;
        }
        sendResult(action.requestKey, new DialogFlow.FlowResult(action.flowId, nodeId, button,
                step == null ? null : step.payload));
    }

    public final void dismissCurrentDialog() {
        if (!TextUtils.isEmpty(viewModel.dialogTag)) {
            Fragment f = getParentFragmentManager().findFragmentByTag(viewModel.dialogTag);
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Ends the current flow, delivers its result and starts the next queued flow, if any.
     */
    public final void sendResult(String requestKey, DialogFlow.FlowResult result) {
        dismissCurrentDialog();
        DialogFlow.FlowSession ended = viewModel.pendingAction;

        // Flow state is cleared before the result goes out, so the next queued flow starts from
        // empty state.
        viewModel.pendingAction = null;
        viewModel.pendingNode = null;
        viewModel.currentKey = null;
        viewModel.dialogTag = null;

        FragmentManager pfm = getParentFragmentManager();
        Bundle data = new Bundle();
        data.putString("flowId", result.flowId);
        data.putString("nodeId", result.nodeId);
        data.putString("action", result.action.name());
        data.putBundle("payload", new Bundle(result.payload));
        pfm.setFragmentResult(requestKey, data);
        DialogFlow.activeSessions.remove(ended);

        // Queued flows start one at a time, oldest first.
        DialogFlow.FlowSession next = viewModel.pendingActions.pollFirst();
        if (next != null) {
            startFlow(next);
        }
    }

}
