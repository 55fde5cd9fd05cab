/*
 * Runs before a download starts. If the store says cellular downloads are not blocked, the
 * callback is allowed at once. Otherwise a confirm dialog is shown on the nearest
 * FragmentActivity, and confirming saves the cellular_download_allowed setting before passing
 * through. Any case where no dialog can be shown is declined instead.
 */
package app.download3;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.ConfirmDialog;
import app.util4.ToastHelper;

import com.quguo.qumiao.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统一的流量下载检查入口。
 *
 * <ul>
 * <li>移动网络且下载开关关闭 → 阻止下载，显示确认弹窗</li>
 * <li>用户确认 → 开启下载开关，执行回调</li>
 * <li>用户取消 → 仅取消</li>
 * </ul>
 */
public final class CellularDownloadGuard {

    /**
     * 流量检查通过后的回调。
     */
    public interface CellularCallback {
        void onAllowed();

        void onDeclined();
    }

    /**
     * Static, so the using-data toast appears at most once per process across all checks.
     * compareAndSet keeps it to one even when calls run at the same time.
     */
    public static final AtomicBoolean toastShown = new AtomicBoolean(false);

    /**
     * 检查网络状态和流量下载设置，决定是否允许下载。
     *
     * @param context  用于显示对话框的上下文
     * @param callback 流量检查通过/拒绝后的回调
     * @param store   下载管理器（用于读取/设置开关）
     */
    public static void checkCellularDownload(Context context, CellularCallback callback, DownloadManager store) {
        if (!store.isCellularBlocked()) {
            // The unblocked path only shows the toast when the store reports cellular-only with
            // downloads allowed.
            if (store.isOnCellularOnly() && store.isCellularDownloadAllowed()
                    && toastShown.compareAndSet(false, true)) {
                ToastHelper.showRes(context, R.string.store_cellular_download_using_data_toast, 0);
            }
            callback.onAllowed();
            return;
        }

        // Wraps the caller's callback so that confirming saves the switch and shows the toast
        // before forwarding, while declining forwards unchanged.
        CellularCallback delegatingCallback = new CellularCallback() {
            @Override
            public final void onAllowed() {
                store.settings.put("settings",
                        "cellular_download_allowed", "1");
                if (toastShown.compareAndSet(false, true)) {
                    ToastHelper.showRes(context, R.string.store_cellular_download_using_data_toast, 0);
                }
                callback.onAllowed();
            }

            @Override
            public final void onDeclined() {
                callback.onDeclined();
            }
        };

        FragmentActivity activity = null;
        Context ctx = context;
        // Unwraps ContextWrapper layers until a FragmentActivity turns up, because the dialog
        // needs its fragment manager.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof FragmentActivity) {
                activity = (FragmentActivity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }

        // Without a live activity the prompt cannot be shown, so the blocked toast is shown and
        // the request is declined.
        if (activity == null || activity.isFinishing()) {
            ToastHelper.showRes(context, R.string.store_download_error_cellular_blocked, 0);
            delegatingCallback.onDeclined();
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        // Declines rather than stacking a second dialog when one with this tag exists. The tag
        // matches the one passed to show below.
        if (fm.M() || fm.findFragmentByTag("store_cellular_download_dialog") != null) {
            delegatingCallback.onDeclined();
            return;
        }

        ConfirmDialog dialog = ConfirmDialog.newInstance(
                null,
                activity.getString(R.string.store_cellular_download_dialog_message),
                activity.getString(R.string.store_cellular_download_dialog_confirm),
                activity.getString(R.string.store_cellular_download_dialog_cancel),
                true);
        dialog.listener = new CellularDialogCallback(delegatingCallback);
        dialog.show(fm, "store_cellular_download_dialog");
    }
}
