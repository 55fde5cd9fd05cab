/*
 * Starts a fresh download for one app once cellular use is approved. On approval it resets the
 * shared DownloadSession and the app's local APK path, then hands the app to AppDownloadManager
 * with a DownloadStatusListener that reports back to the same session, bind id and banner
 * callback. A decline starts nothing.
 */
package app.store.download;

import app.store.download.StoreDownloadHelper.DownloadSession;
import app.store.download.StoreDownloadHelper.StoreDownloadListener;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import java.lang.ref.WeakReference;

public final class CellularConsentDownloadCallback implements CellularDownloadGate.CellularConsentCallback {

    public final StoreDownloadHelper owner;
    public final AppInfo appInfo;
    public final String bindId;
    public final StoreDownloadListener bannerCallback;
    public final StoreDownloadButton button;
    public final AppDownloadManager downloader;
    public final DownloadSession session;

    public CellularConsentDownloadCallback(StoreDownloadHelper owner,
                               StoreDownloadButton button, AppInfo info,
                               DownloadSession s, String bindId,
                               StoreDownloadListener bannerCallback,
                               AppDownloadManager downloader) {
        this.owner = owner;
        this.button = button;
        this.appInfo = info;
        this.session = s;
        this.bindId = bindId;
        this.bannerCallback = bannerCallback;
        this.downloader = downloader;
    }

    @Override
    public void onAllowed() {
        AppInfo clickedInfo = appInfo;
        clickedInfo.getPackageName();
        clickedInfo.getVersionCode();
        DownloadSession currentSession = session;
        // Clearing both retry flags, the progress and the stored APK makes the new download start
        // from zero, so a retry requested for an earlier attempt can't fire on this one.
        currentSession.retryOnQueued = false;
        currentSession.retryOnCanceled = false;
        currentSession.progressPercent = 0;
        currentSession.localApk = null;
        clickedInfo.setLocalApkPath(null);
        // The button goes in weakly, so a pending download doesn't keep the view alive.
        DownloadStatusListener listener = new DownloadStatusListener(owner,
                new WeakReference<>(button),
                bindId, currentSession, clickedInfo, bannerCallback);
        downloader.download(clickedInfo, listener, false);
    }

    @Override
    public void onDeclined() {
    }
}
