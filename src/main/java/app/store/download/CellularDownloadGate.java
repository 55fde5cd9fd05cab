/*
 * Decides whether a download may go ahead on mobile data and answers the caller through a
 * CellularConsentCallback. When the downloader reports cellular as blocked, it asks the user with
 * a CommonDialog in the nearest FragmentActivity; on approval it stores the allowance, may show
 * the data-use toast and reports the choice before forwarding. Otherwise it reports "allowed" and
 * proceeds at once. The static cellularPromptShown flag is shared by both paths and by every call.
 */
package app.store.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.CommonDialog;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CellularDownloadGate {

    /**
     * Set by compareAndSet from either path, so the data-use toast is shown only by the call that
     * flips it from false to true.
     */
    public static final AtomicBoolean cellularPromptShown = new AtomicBoolean(false);

    public static void requestCellularDownload(final Context context, final AppInfo info,
                                       final CellularConsentCallback callback,
                                       final AppDownloadManager downloader) {
        if (downloader.isCellularBlocked()) {
            // Wraps the caller's callback so every answer, from the dialog or from the early exits
            // below, is reported before being forwarded.
            CellularConsentCallback consentCallback = new CellularConsentCallback() {
                @Override
                public void onAllowed() {
                    // The allowance is saved in the downloader's settings before the caller's
                    // onAllowed runs.
                    downloader.settings.put("settings", "cellular_download_allowed", "1");
                    if (cellularPromptShown.compareAndSet(false, true)) {
                        app.feedback.ToastHelper.showToastRes(context,
                                R.string.store_cellular_download_using_data_toast,
                                Toast.LENGTH_SHORT);
                    }
                    reportCellularDecision(context, info, "dialog_allowed");
                    callback.onAllowed();
                }
                @Override
                public void onDeclined() {
                    reportCellularDecision(context, info, "declined");
                    callback.onDeclined();
                }
            };
            // Walk the wrapper chain to find the hosting activity, if any
            Context activityContext = context;
            while (!(activityContext instanceof FragmentActivity)
                    && activityContext instanceof ContextWrapper) {
                activityContext = ((ContextWrapper) activityContext).getBaseContext();
            }
            FragmentActivity activity = (activityContext instanceof FragmentActivity)
                    ? (FragmentActivity) activityContext : null;
            // Without a live activity there is nowhere to host the dialog, so the blocked toast is
            // shown and the request counts as declined, reported as "declined".
            if (activity == null || activity.isFinishing()) {
                app.feedback.ToastHelper.showToastRes(context,
                        R.string.store_download_error_cellular_blocked,
                        Toast.LENGTH_SHORT);
                consentCallback.onDeclined();
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            // If the state is saved or a dialog with this tag is already attached, the request is declined
            // rather than showing a second dialog.
            if (fm.isStateSaved() || fm.findFragmentByTag("store_cellular_download_dialog") != null) {
                consentCallback.onDeclined();
                return;
            }
            String title = null;
            String content = activity.getString(R.string.store_cellular_download_dialog_message);
            String positiveText = activity.getString(R.string.store_cellular_download_dialog_confirm);
            String negativeText = activity.getString(R.string.store_cellular_download_dialog_cancel);
            CommonDialog dialog = CommonDialog.newInstance(title, content, positiveText, negativeText, true);
            dialog.listener = new CellularDialogCallbackAdapter(consentCallback);
            // Showing under the same tag that the check above looks for keeps a second request
            // from stacking another dialog.
            dialog.show(fm, "store_cellular_download_dialog");
            return;
        }
        // Reached only when cellular isn't blocked; the toast applies only when the device is on
        // cellular alone and cellular is allowed.
        if (downloader.isOnCellularOnly() && downloader.isCellularAllowed()) {
            if (cellularPromptShown.compareAndSet(false, true)) {
                app.feedback.ToastHelper.showToastRes(context,
                        R.string.store_cellular_download_using_data_toast,
                        Toast.LENGTH_SHORT);
            }
        }
        reportCellularDecision(context, info, "allowed");
        callback.onAllowed();
    }

    /**
     * Sends the decision string ("allowed", "dialog_allowed" or "declined" from this class)
     * through the event reporter's onDownloadCancel, resolved from the application context via the
     * Hilt entry point.
     */
    public static void reportCellularDecision(Context context, AppInfo info, String decision) {
        try {
            EntryPointAccessors.fromApplication(context.getApplicationContext(), StoreEntryPoint.class).downloadEventReporter()
                    .onDownloadCancel(info, decision);
        } catch (Exception e) {
            // Reporting is best-effort
        }
    }

    public interface CellularConsentCallback {
        void onAllowed();
        void onDeclined();
    }
}
