/*
 * Shows a LoadingOverlayDialog on the activity behind a context and returns a handle that
 * dismisses it. show unwraps the context and refuses when the activity or its fragment manager can
 * no longer take a transaction. It can also schedule the handle's own dismiss on the main thread.
 * Every failure path returns the shared no-op handle, so callers can always call dismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Shows a LoadingOverlayDialog by tag and can dismiss it automatically after a delay.
 */
public final class DialogManager {
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static final DialogHandle noopHandle = () -> {
        // Nothing was shown, so there is nothing to dismiss.
    };

    public static DialogHandle show(
            Context context,
            String tag,
            long dismissDelayMs) {
        FragmentActivity activity = findActivity(context);
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()) {
            return noopHandle;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved() || fm.isDestroyed()) {
            return noopHandle;
        }

        try {
            LoadingOverlayDialog dialog = new LoadingOverlayDialog();
            dialog.show(fm, tag);

            DialogHandleImpl handle = new DialogHandleImpl(dialog);
            // A delay of zero or less schedules nothing, and the dialog stays until the caller
            // dismisses the handle. The runnable is stored on the handle before posting so that
            // dismiss can remove it.
            if (dismissDelayMs > 0) {
                Runnable autoDismiss = handle::dismiss;
                handle.dismissTimer = autoDismiss;

                mainHandler.postDelayed(autoDismiss, dismissDelayMs);
            }
            return handle;
        } catch (Throwable t) {
            return noopHandle;
        }
    }

    /**
     * Walks the base-context chain until it finds a FragmentActivity. A context that is not a
     * wrapper, or a chain that ends without one, yields null.
     */
    private static FragmentActivity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof FragmentActivity) {
                return (FragmentActivity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static final class DialogHandleImpl implements DialogHandle {

        /**
         * The reference is weak, so a pending timer or a handle the caller keeps does not hold the
         * dialog in memory.
         */
        public final WeakReference<LoadingOverlayDialog> dialogRef;

        /** 保存自动消失任务，方便在 dismiss() 时取消。 */
        public volatile Runnable dismissTimer;

        public DialogHandleImpl(LoadingOverlayDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void dismiss() {
            // The volatile field is read once and cleared, so a stored runnable is removed at most
            // once. When the timer itself calls dismiss, removing it is harmless.
            Runnable timer = dismissTimer;
            if (timer != null) {
                dismissTimer = null;
                mainHandler.removeCallbacks(timer);
            }
            LoadingOverlayDialog dialog = dialogRef.get();
            if (dialog != null) {
                // Posting to the main looper lets dismiss be called from any thread, and
                // dismissAllowingStateLoss also works after state is saved.
                new Handler(Looper.getMainLooper()).post(dialog::dismissAllowingStateLoss);
            }
        }
    }

    public interface DialogHandle {
        void dismiss();
    }
}
