// Stand-in for the R8 API-level outline com.getui.gtc.a.j (Getui GTC package name, app logic): builds the push
// notification channel and registers a receiver with the API 33 export flag.
package com.getui.gtc.a;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class j_2 {
    private j_2() {
    }

    /** The channel that push notifications are posted on (id "push_default"). */
    public static NotificationChannel b(String name) {
        return new NotificationChannel("push_default", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** registerReceiver for API 33+; the broadcasts come from inside the app, so the receiver is not exported. */
    public static void n(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
