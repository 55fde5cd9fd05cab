// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not on Maven Central).
// Only the members the app calls: getInstance, initialize, sendFeedbackMessage.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts push: remembers the application context; the stand-in opens no connection. */
    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized boolean isInitialized() {
        return appContext != null;
    }

    /** Records a receipt "taskId:messageId:actionId"; false when either id is missing. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        feedbacks.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }

    public synchronized List<String> getSentFeedbacks() {
        return Collections.unmodifiableList(new ArrayList<>(feedbacks));
    }
}
