/*
 * Shows a LoadingOverlayDialog on the activity found behind a Context and returns a handle to hide
 * it. show walks the ContextWrapper chain to a FragmentActivity and refuses to show when that
 * activity or its FragmentManager can no longer take a transaction. It can also schedule its own
 * dismissal on the shared main-thread handler. Every refusal or exception yields the shared no-op
 * handle. DialogHandle keeps the fragment weakly and cancels the pending timed dismissal before
 * dismissing.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public final class DialogShower {
    public static final Dismissible noOpDialog = () -> {
        // Nothing was shown, so there is nothing to dismiss.
    };
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows a dialog fragment under the given tag and, if delayMs is positive, dismisses it after delayMs.
     */
    public static Dismissible show(Context context, String tag, long delayMs) {
        FragmentActivity activity = unwrapActivity(context);
        if (activity == null) {
            return noOpDialog;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return noOpDialog;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        // Showing a fragment after state is saved would throw, so this returns early instead.
        if (fm.isStateSaved() || fm.isDestroyed()) {
            return noOpDialog;
        }

        try {
            LoadingOverlayDialog fragment = new LoadingOverlayDialog();
            fragment.show(fm, tag);
            DialogHandle handle = new DialogHandle(fragment);
            if (delayMs > 0) {
                Runnable dismissRunnable = handle::dismiss;
                // The runnable is stored on the handle so that an earlier manual dismiss can
                // remove it from mainHandler.
                handle.delayedDismissTask = dismissRunnable;
                mainHandler.postDelayed(dismissRunnable, delayMs);
            }
            return handle;
        } catch (Throwable t) {
            return noOpDialog;
        }
    }

    private static FragmentActivity unwrapActivity(Context context) {
        Context current = context;
        // An Application context ends at a non-wrapper base without meeting a FragmentActivity, so
        // null is returned.
        while (current instanceof ContextWrapper) {
            if (current instanceof FragmentActivity) {
                return (FragmentActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public interface Dismissible {
        void dismiss();
    }

    public static final class DialogHandle implements Dismissible {
        public final WeakReference<LoadingOverlayDialog> fragmentRef;
        public volatile Runnable delayedDismissTask;

        public DialogHandle(LoadingOverlayDialog fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void dismiss() {
            Runnable task = delayedDismissTask;
            if (task != null) {
                delayedDismissTask = null;
                mainHandler.removeCallbacks(task);
            }
            LoadingOverlayDialog fragment = fragmentRef.get();
            if (fragment != null) {
                // Dismissal is posted to the main looper, so the fragment is dismissed on the main
                // thread whichever thread calls dismiss. dismissAllowingStateLoss also proceeds
                // after state is saved.
                new Handler(Looper.getMainLooper()).post(fragment::dismissAllowingStateLoss);
            }
        }
    }
}
