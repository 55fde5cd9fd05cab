/*
 * Download listener for one bind of a store download button. The button is held weakly, and every
 * callback first checks that the button still exists and still carries this bind id, so events for
 * a collected view or an earlier bind are dropped. Events that pass update the shared
 * ButtonSession and the AppInfo's local APK path, report to the event reporter, and post follow-up
 * actions to the button.
 */
package app.download3;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.util4.ErrorClassifier;
import app.util4.ToastHelper;
import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.quguo.qumiao.R;

import java.io.File;
import java.lang.ref.WeakReference;

public final class StoreDownloadCallback implements DownloadManager.DownloadListener {
    /**
     * Weak so that a running download does not keep a detached button reachable.
     */
    public final WeakReference<StoreDownloadButton> button;
    public final String bindId;
    public final StoreDownloadBinder.ButtonSession session;
    public final AppInfo appInfo;
    public final StoreDownloadBinder.DownloadEventListener projectListener;

    public StoreDownloadCallback(StoreDownloadBinder storeDownloadBinder, WeakReference<StoreDownloadButton> button,
            String bindId, StoreDownloadBinder.ButtonSession session, AppInfo appInfo,
            StoreDownloadBinder.DownloadEventListener projectListener) {
        this.button = button;
        this.bindId = bindId;
        this.session = session;
        this.appInfo = appInfo;
        this.projectListener = projectListener;
    }

    @Override
    public void onQueued(String taskId) {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        // Stores the task key in the session, where InstallValidateListener.onAllowed later reads
        // it to restart the download.
        this.session.url = taskId;
        this.appInfo.getPackageName();
        Context context = storeDownloadButton.getContext();
        StoreDownloadBinder.reportEventWithProgress(context, this.appInfo, 1, this.bindId, 0, taskId);
        // When the session is flagged paused, the flag is cleared before SessionResumeAction is
        // posted with the new key, so a repeated onQueued does not post it twice.
        if (this.session.isPaused && !TextUtils.isEmpty(this.session.url)) {
            String url = this.session.url;
            this.session.isPaused = false;
            storeDownloadButton.post(new SessionResumeAction(this, storeDownloadButton, url, 1));
        }
    }

    @Override
    public void onStarted(String message) {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        // Resets the session to no task, not paused, not installing and no local APK, and clears
        // the AppInfo path, so a later resolveLocalApk finds no local file.
        this.session.url = null;
        this.session.isPaused = false;
        this.session.isInstalling = false;
        this.session.localApk = null;
        this.appInfo.setLocalApkPath(null);
        this.appInfo.getPackageName();
        // No toast is shown when the message equals the cancelled text. A message ErrorClassifier
        // treats as a network error is replaced by the retry text, and any other message is shown
        // as is; 0 is Toast.LENGTH_SHORT.
        if (!TextUtils.equals(message, storeDownloadButton.getContext().getString(R.string.store_download_error_cancelled))) {
            ToastHelper.showText(storeDownloadButton.getContext(), ErrorClassifier.isNetworkError(message) ? storeDownloadButton.getContext().getString(R.string.store_download_error_network_retry) : message, 0);
        }
        StoreDownloadBinder.getEventReporter(storeDownloadButton.getContext()).onDownloadProgress(this.appInfo, message, this.bindId);
    }

    @Override
    public void onWaiting(String taskId) {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        // Only the task key is recorded; the paused, installing and progress state stay as they
        // were.
        this.session.url = taskId;
        this.appInfo.getPackageName();
    }

    @Override
    public void onCompleted(File apkFile) {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        this.session.url = null;
        this.session.isPaused = false;
        this.session.isInstalling = false;
        // Caches the finished file in the session and its absolute path in the AppInfo.
        // resolveLocalApk then returns this file for as long as it exists.
        this.session.localApk = apkFile;
        this.appInfo.setLocalApkPath(apkFile.getAbsolutePath());
        this.appInfo.getPackageName();
        apkFile.getAbsolutePath();
    }

    @Override
    public void onProgress(int percent) {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        this.session.progress = percent;
    }

    @Override
    public void onFinished() {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        // A non-null listener must be an AdapterListener whose target is a StoreBannerView; any
        // other type makes these casts throw ClassCastException.
        StoreDownloadBinder.DownloadEventListener eventListener = this.projectListener;
        if (eventListener != null) {
            StoreBannerView.onInstallInvoked((StoreBannerView) ((AdapterListener) eventListener).target, this.appInfo);
        }
    }

    @Override
    public void onCanceled() {
        StoreDownloadButton storeDownloadButton = this.button.get();
        if (storeDownloadButton == null) {
            return;
        }
        if (StoreDownloadBinder.isBindingStale(storeDownloadButton, this.bindId)) {
            return;
        }
        this.session.isPaused = false;
        this.appInfo.getPackageName();
        // Reports with the last percent stored by onProgress and the current task key.
        StoreDownloadBinder.reportEventWithProgress(storeDownloadButton.getContext(), this.appInfo, 4, this.bindId, this.session.progress, this.session.url);
        // The installing flag is cleared before posting, so the follow-up is posted only once per
        // flagged session.
        if (this.session.isInstalling && !TextUtils.isEmpty(this.session.url)) {
            String url = this.session.url;
            this.session.isInstalling = false;
            this.appInfo.getPackageName();
            storeDownloadButton.post(new androidx.room.c_2(this, storeDownloadButton, url));
        }
    }
}
