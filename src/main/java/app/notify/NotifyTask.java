package app.notify;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast; posted to the main thread by ToastHelper. kind 2 is a plain text toast.
 */
public final class NotifyTask implements Runnable {
    public final Context context;
    public final CharSequence message;
    public final int duration;
    public final int kind;

    public NotifyTask(Context context, CharSequence message, int duration, int kind) {
        this.context = context;
        this.message = message;
        this.duration = duration;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
