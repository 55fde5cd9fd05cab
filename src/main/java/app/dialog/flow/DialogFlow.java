package app.dialog.flow;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.SpecialRewardDialog;

/**
 * A dialog flow: a graph of dialogs where each button either ends the flow or shows the next
 * node. One headless DialogFlowFragment per activity runs the flows one at a time.
 */
public final class DialogFlow {

    public static final String HOST_TAG = "dialog_flow_host";

    /**
     * The request key under which the flow dialogs report their button to the host.
     */
    public static final String DIALOG_RESULT_KEY = "dialog_flow_action";

    /**
     * Dialog makers; the first that matches a node builds its dialog.
     */
    public static final CopyOnWriteArrayList<DialogRenderer> renderers = new CopyOnWriteArrayList<>();

    /**
     * Sessions started and not yet finished, oldest first.
     */
    public static final CopyOnWriteArrayList<FlowSession> activeSessions = new CopyOnWriteArrayList<>();

    static {
        renderers.add(new SpecialDialogRenderer());
    }

    private DialogFlow() {
    }

    /**
     * Runs the session in the activity. When another flow is still showing, the session waits
     * until that one has ended.
     */
    public static void start(FragmentActivity activity, FlowSession session) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        Fragment existing = fm.findFragmentByTag(HOST_TAG);
        DialogFlowFragment host;
        if (existing instanceof DialogFlowFragment) {
            host = (DialogFlowFragment) existing;
        } else {
            host = new DialogFlowFragment();
            fm.beginTransaction().add(host, HOST_TAG).commitNow();
        }
        activeSessions.add(session);
        if (host.viewModel.pendingAction != null) {
            host.viewModel.pendingActions.addLast(session);
        } else {
            host.startFlow(session);
        }
    }

    /**
     * Implemented by the activity that can open the in-app destinations a flow dialog links to.
     */
    public interface DialogFlowListener {
        boolean onDialogFlowNavigate(DialogFlowNavigateEvent event);
    }

    public static final class DialogFlowNavigateEvent {
        public final Uri uri;

        public DialogFlowNavigateEvent(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Decides what a button of a node does: end the flow or show another node.
     */
    public interface ButtonActionHandler {
        FlowResult resolveButtonAction(ButtonStyle action);
    }

    /**
     * Builds the dialog fragment for a node.
     */
    public interface DialogRenderer {
        boolean matches();

        DialogFragment create(DialogSpec spec, FlowPosition position);
    }

    public static final class FlowNode {
        public final DialogSpec spec;
        public final ButtonActionHandler handler;

        public FlowNode(DialogSpec spec, ButtonActionHandler handler) {
            this.spec = spec;
            this.handler = handler;
        }
    }

    public static final class FlowGraph {
        public final String startNodeId;
        public final Map<String, FlowNode> nodes;

        public FlowGraph(Builder builder) {
            this.startNodeId = builder.startNodeId;
            this.nodes = new LinkedHashMap<>(builder.nodes);
        }

        public static final class Builder {
            public String startNodeId;
            public final Map<String, FlowNode> nodes = new LinkedHashMap<>();
        }
    }

    /**
     * One run of a graph; its final result goes to the fragment result listener of requestKey.
     */
    public static final class FlowSession {
        public final String flowId;
        public final FlowGraph graph;
        public final String requestKey;

        public FlowSession(String flowId, FlowGraph graph, String requestKey) {
            this.flowId = flowId;
            this.graph = graph;
            this.requestKey = requestKey;
        }
    }

    public static final class FlowPosition {
        public final String flowId;
        public final String nodeId;

        public FlowPosition(String flowId, String nodeId) {
            this.flowId = flowId;
            this.nodeId = nodeId;
        }
    }

    /**
     * Either a step (what a button handler returns: NONE ends the flow, SHOW opens targetNodeId)
     * or the outcome the flow hands to its caller (flow, node, button and payload).
     */
    public static final class FlowResult {

        public enum FlowResultType {
            NONE,
            SHOW
        }

        public final FlowResultType type;
        public final String targetNodeId;
        public final String flowId;
        public final String nodeId;
        public final ButtonStyle action;
        public final Bundle payload;

        public FlowResult(FlowResultType type, String targetNodeId) {
            this.type = type;
            this.targetNodeId = targetNodeId;
            this.flowId = null;
            this.nodeId = null;
            this.action = null;
            this.payload = new Bundle();
        }

        public FlowResult(String flowId, String nodeId, ButtonStyle action, Bundle payload) {
            this.type = FlowResultType.NONE;
            this.targetNodeId = null;
            this.flowId = flowId;
            this.nodeId = nodeId;
            this.action = action;
            this.payload = payload != null ? payload : new Bundle();
        }

        public static FlowResult none() {
            return new FlowResult(FlowResultType.NONE, null);
        }
    }

    /**
     * The "special" style: every node is shown as a SpecialRewardDialog, whose template comes from
     * the spec's extras.
     */
    static final class SpecialDialogRenderer implements DialogRenderer {
        @Override
        public boolean matches() {
            return true;
        }

        @Override
        public DialogFragment create(DialogSpec spec, FlowPosition position) {
            SpecialRewardDialog dialog = new SpecialRewardDialog();
            Bundle args = spec.toArguments();
            args.putString("dialog_flow_result_request_key", DIALOG_RESULT_KEY);
            args.putString("dialog_flow_id", position.flowId);
            args.putString("dialog_flow_node_id", position.nodeId);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
