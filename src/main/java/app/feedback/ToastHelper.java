/*
 * Shows a toast through a NotifyTask built on the application context, after ErrorMessageResolver
 * swaps technical or empty text for the generic retry message. The task runs at once on the main
 * thread and is posted to the main looper from any other thread.
 */
package app.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.notify.NotifyTask;

public final class ToastHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastRes(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        Context appContext = context.getApplicationContext();
        String displayMessage = ErrorMessageResolver.getDisplayMessage(appContext, message.toString());
        NotifyTask task = new NotifyTask(appContext, displayMessage, duration, 2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
