/*
 * Shows a toast after passing its text through ErrorClassifier.toUserMessage, so empty or
 * technical text becomes the generic retry message. showRes resolves a string resource and hands
 * it to showText, which shows the toast directly on the main thread or posts it to mainHandler
 * from any other thread.
 */
package app.util4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows messages from any thread, with the application context, posting to the main
 * thread when called elsewhere.
 */
public final class ToastHelper {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showRes(Context context, int resId, int duration) {
        showText(context, context.getString(resId), duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        Context appContext = context.getApplicationContext();
        // text must be non-null, since toString is called before any check.
        String rawMessage = text.toString();
        String message = ErrorClassifier.toUserMessage(appContext, rawMessage);
        Runnable showToastTask = () -> Toast.makeText(appContext, message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastTask.run();
        } else {
            mainHandler.post(showToastTask);
        }
    }
}
