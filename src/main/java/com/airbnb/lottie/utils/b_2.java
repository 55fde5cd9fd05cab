package com.airbnb.lottie.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * API 33 outline: registers a receiver for the app's own broadcasts.
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Registers receiver as not exported: only senders inside this app (its plugin processes run
     * under the same uid) reach it.
     */
    public static Intent h(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
