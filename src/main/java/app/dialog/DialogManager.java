package app.dialog;

import app.runner.DownloadScheduler;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m_2;

import java.lang.ref.WeakReference;

/**
 * Shows a ConstraintsTracker dialog by tag and can dismiss it automatically after a delay.
 */
public final class DialogManager {
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * Shared handle returned on every failure path, so show never returns null.
     */
    public static final m_2 noopHandle = new m_2();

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
        if (fm.M() || fm.I) {
            return noopHandle;
        }

        // Any Throwable from showing is swallowed, and the caller gets noopHandle.
        try {
            ConstraintsTracker dialog = new ConstraintsTracker();
            dialog.show(fm, tag);

            DialogHandleImpl handle = new DialogHandleImpl(dialog);
            // A delay of 0 or less means no automatic dismiss.
            if (dismissDelayMs > 0) {
                DownloadScheduler autoDismiss = new DownloadScheduler(dismissDelayMs, tag, handle);
                handle.dismissTimer = autoDismiss;

                mainHandler.postDelayed(autoDismiss, dismissDelayMs);
            }
            return handle;
        } catch (Throwable t) {
            return noopHandle;
        }
    }

    /**
     * Walks the ContextWrapper chain and returns null when it ends without reaching a
     * FragmentActivity.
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
         * A weak reference, so the handle does not keep the dialog alive. Once the dialog is
         * collected, dismiss only cancels the timer.
         */
        public final WeakReference<ConstraintsTracker> dialogRef;

        /** 保存自动消失任务，方便在 dismiss() 时取消。 */
        public volatile DownloadScheduler dismissTimer;

        public DialogHandleImpl(ConstraintsTracker dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void dismiss() {
            // The volatile field is read once into a local. The timer is removed first so it
            // cannot fire after a manual dismiss.
            DownloadScheduler timer = dismissTimer;
            if (timer != null) {
                dismissTimer = null;
                mainHandler.removeCallbacks(timer);
            }
            ConstraintsTracker dialog = dialogRef.get();
            if (dialog != null) {
                // Posted to the main looper, so dismiss may be called from any thread.
                new Handler(Looper.getMainLooper()).post(
                        new androidx.activity.k_2(
                                20,
                                dialog));
            }
        }
    }

    public interface DialogHandle {
        void dismiss();
    }
}
