/*
 * Turns download events for one app into updates of its DownloadSession while the button that
 * started it still shows that app. Each event first takes the button from a weak reference and
 * does nothing if it is gone or now bound to another id, so a recycled button never picks up
 * another item's state. Queued and canceled events can each post one deferred retry, guarded by a
 * session flag that is cleared before posting.
 */
package app.store.download;

import android.widget.Toast;

import app.runner.CallbackRunnable;
import app.store.download.StoreDownloadHelper.DownloadSession;
import app.store.download.StoreDownloadHelper.StoreDownloadListener;
import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.quguo.qumiao.R;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DownloadStatusListener implements AppDownloadManager.DownloadCallback {
    public final WeakReference buttonRef;
    public final String bindId;
    public final DownloadSession session;
    public final AppInfo appInfo;
    public final StoreDownloadListener bannerCallback;

    public DownloadStatusListener(StoreDownloadHelper owner, WeakReference buttonRef,
                      String bindId, DownloadSession session, AppInfo appInfo,
                      StoreDownloadListener bannerCallback) {
        this.buttonRef = buttonRef;
        this.bindId = bindId;
        this.session = session;
        this.appInfo = appInfo;
        this.bannerCallback = bannerCallback;
    }

    @Override
    public void onProgress(int progress) {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            // Progress is only stored in the session; this listener doesn't redraw the button.
            session.progressPercent = progress;
        }
    }

    @Override
    public void onFileReady(File file) {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            // No task remains once the file exists, so its key and both retry flags are cleared
            // and the file path is recorded on the session and the app info.
            session.taskKey = null;
            session.retryOnQueued = false;
            session.retryOnCanceled = false;
            session.localApk = file;
            appInfo.setLocalApkPath(file.getAbsolutePath());
            appInfo.getPackageName();
            file.getAbsolutePath();
        }
    }

    @Override
    public void onQueued(String taskKey) {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            // Storing the key lets later cancel and retry handling target this task; the event is
            // reported with progress 0.
            session.taskKey = taskKey;
            appInfo.getPackageName();
            StoreDownloadHelper.reportEventDetailed(button.getContext(), appInfo, 1, bindId, 0, taskKey);
            // For example, with retryOnQueued true and key "k", the flag drops to false and a
            // DownloadRetryRunnable posted to the button resumes "k" after this callback returns;
            // an empty key skips the retry.
            if (session.retryOnQueued && session.taskKey != null && !session.taskKey.isEmpty()) {
                String retryKey = session.taskKey;
                session.retryOnQueued = false;
                button.post(new DownloadRetryRunnable(this, button, retryKey, 1));
            }
        }
    }

    @Override
    public void onPaused() {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        // bannerCallback must be a MultiCallbackAdapter whose target is a StoreBannerView, or
        // these casts throw.
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)
                && bannerCallback != null) {
            StoreBannerView.onInstallInvoked((StoreBannerView) ((MultiCallbackAdapter) bannerCallback).target, appInfo);
        }
    }

    @Override
    public void onWaiting(String taskKey) {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            session.taskKey = taskKey;
            appInfo.getPackageName();
        }
    }

    @Override
    public void onError(String errorMessage) {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            session.taskKey = null;
            session.retryOnQueued = false;
            session.retryOnCanceled = false;
            session.localApk = null;
            appInfo.setLocalApkPath(null);
            appInfo.getPackageName();
            String cancelledMsg = button.getContext().getString(R.string.store_download_error_cancelled);
            // A message equal to the localized cancelled text shows no toast but is still reported
            // as a failure below.
            boolean isCancelled = cancelledMsg.equals(errorMessage);
            if (!isCancelled) {
                // Network errors get the generic retry text; any other message is shown as it
                // came.
                String displayMsg = app.feedback.ErrorMessageResolver.isNetworkError(errorMessage)
                        ? button.getContext().getString(R.string.store_download_error_network_retry)
                        : errorMessage;
                app.feedback.ToastHelper.showToast(button.getContext(),
                        displayMsg, Toast.LENGTH_SHORT);
            }
            StoreDownloadHelper.getDownloadEventReporter(button.getContext())
                    .onInstallFailed(appInfo, errorMessage, bindId);
        }
    }

    @Override
    public void onCanceled() {
        StoreDownloadButton button = (StoreDownloadButton) buttonRef.get();
        if (button != null && !StoreDownloadHelper.isBindingStale(button, bindId)) {
            // The task key is kept here, unlike on error, so a pending retryOnCanceled can reuse
            // it; the report carries the last stored progress.
            session.retryOnQueued = false;
            appInfo.getPackageName();
            StoreDownloadHelper.reportEventDetailed(button.getContext(), appInfo,
                    4, bindId, session.progressPercent, session.taskKey);
            if (session.retryOnCanceled && session.taskKey != null && !session.taskKey.isEmpty()) {
                String retryKey = session.taskKey;
                session.retryOnCanceled = false;
                appInfo.getPackageName();
                button.post(new CallbackRunnable(this, button, retryKey));
            }
        }
    }
}
