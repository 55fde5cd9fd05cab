/*
 * Serves two forms. In the fragment form it stores the request key, flow id and node id read from
 * a dialog's arguments, and sendResult posts them with a ButtonStyle as a fragment result. In the
 * view form it is a ViewBinding over a root and three child views. The fragment constructor sets
 * kind 0 and leaves the routing fields null until the host's onCreate fills them. The view
 * constructor stores the three children both in the untyped routing fields and in container,
 * indicator and pager.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.viewbinding.ViewBinding;
import app.dialog.flow.ButtonStyle;

public final class DialogFlowResultHelper implements ViewBinding {

    /**
     * Declared as Object so the same fields can hold Strings in the fragment form and Views in the
     * view form; sendResult casts them to String.
     */
    public Object flowId;
    public final Object host;
    public final int kind;

    public Object flowNodeId;
    public Object resultRequestKey;

    /**
     * The view form's three views under the names the preview viewer reads them by (its root,
     * dot row and pager); null in the fragment form.
     */
    public View container;
    public View indicator;
    public View pager;

    /**
     * kind chooses the root type that getRoot casts to.
     */
    public DialogFlowResultHelper(ViewGroup root, View first, View second, View third, int kind) {
        this.kind = kind;
        this.host = root;
        this.resultRequestKey = first;
        this.flowId = second;
        this.flowNodeId = third;
        this.container = first;
        this.indicator = second;
        this.pager = third;
    }

    /**
     * kind 0 here has no effect on sendResult, which only casts host to DialogFragment.
     */
    public DialogFlowResultHelper(DialogFragment fragment) {
        this.kind = 0;
        this.host = fragment;
    }

    /**
     * Works only in the fragment form, because host and the routing fields are cast to
     * DialogFragment and String.
     */
    public void sendResult(ButtonStyle action) {
        // A null or empty key means no listener was named, so no result is sent.
        if (TextUtils.isEmpty((String) this.resultRequestKey)) return;
        FragmentManager fm = ((DialogFragment) this.host).getParentFragmentManager();
        String requestKey = (String) this.resultRequestKey;
        String flowId = (String) this.flowId;
        String nodeId = (String) this.flowNodeId;
        Bundle bundle = new Bundle();
        // The listener gets the action as its enum name, for example CANCEL becomes "CANCEL". The
        // flow and node ids may be null if they were missing from the arguments.
        bundle.putString("dialog_flow_action", action.name());
        bundle.putString("dialog_flow_id", flowId);
        bundle.putString("dialog_flow_node_id", nodeId);
        fm.setFragmentResult(requestKey, bundle);
    }

    // Kind 1 wraps a FrameLayout root, every other kind a LinearLayout root
    @Override
    public View getRoot() {
        switch (this.kind) {
            case 1:
                return (FrameLayout) this.host;
            default:
                return (LinearLayout) this.host;
        }
    }
}
