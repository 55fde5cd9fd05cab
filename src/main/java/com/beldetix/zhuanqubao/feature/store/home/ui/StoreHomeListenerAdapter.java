/*
 * Reacts to a fragment result by reading the flow id, node id, action and payload from the result
 * bundle, then clearing the stored result through the host activity's fragment manager.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.beldetix.zhuanqubao.download.NotificationImageCallback;

import app.dialog.flow.ButtonStyle;

public final class StoreHomeListenerAdapter implements FragmentResultListener {
    public final Object target;

    public StoreHomeListenerAdapter(Object target) {
        this.target = target;
    }

    // The recommend, short-drama, download-list, item-factory, step-reward, comment and app-list
    // listener roles are built by no call site any more; the reward flow's result listener stays.
    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // target must be a NotificationImageCallback whose fragment is a FragmentActivity and
        // whose payload is the String request key to clear; otherwise a ClassCastException is
        // thrown.
        NotificationImageCallback callback = (NotificationImageCallback) target;
        String flowId = result.getString("flowId", "");
        result.getString("nodeId", "");
        // A missing action reads as CANCEL, and a name that ButtonStyle does not define is caught
        // below instead of crashing the listener.
        String actionStr = result.getString("action", "CANCEL");
        try {
            ButtonStyle.valueOf(actionStr);
        } catch (IllegalArgumentException e) {
        }
        Bundle payloadBundle = result.getBundle("payload");
        if (payloadBundle != null) {
            new Bundle(payloadBundle);
        } else {
            new Bundle();
        }
        ((FragmentActivity) callback.fragment).getSupportFragmentManager().clearFragmentResult((String) callback.payload);
        "flow_reward_result".equals(flowId);
    }
}
