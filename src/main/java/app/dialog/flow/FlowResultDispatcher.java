/*
 * Reports which button ended a flow dialog. It posts a Bundle to the host's parent fragment
 * manager under the stored request key, along with the flow and node ids. The owning dialog fills
 * the three string fields in its onCreate before any dispatch.
 */
package app.dialog.flow;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;


/**
 * 封装流程弹窗回调逻辑。
 */
public final class FlowResultDispatcher {

    public final DialogFragment host;
    /**
     * Key the listening side registered; when null or empty, dispatchResult sends nothing.
     */
    public String resultRequestKey;
    public String flowId;
    public String nodeId;

    public FlowResultDispatcher(DialogFragment host) {
        this.host = host;
    }

    /**
     * 发送流程回调。
     */
    public final void dispatchResult(ButtonStyle action) {
        // With no request key there is no listener to address, so the call returns without a
        // result.
        if (TextUtils.isEmpty(resultRequestKey)) {
            return;
        }
        // getParentFragmentManager throws IllegalStateException if the host is not attached to a
        // fragment manager.
        FragmentManager fm = host.getParentFragmentManager();
        String key = resultRequestKey;
        String id = flowId;
        String node = nodeId;

        Bundle result = new Bundle();
        // The enum constant's name is sent, so listeners compare strings such as "CANCEL";
        // renaming a constant changes what they receive.
        result.putString("dialog_flow_action", action.name());
        result.putString("dialog_flow_id", id);
        result.putString("dialog_flow_node_id", node);
        // The ids may be null when the arguments lacked them.
        fm.setFragmentResult(key, result);
    }

}
