/*
 * Cellular-network callback for a store download button. When the user allows the download, it
 * starts the session's task through the store downloader without the cellular block; declining
 * does nothing.
 */
package app.download3;

import android.text.TextUtils;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

public final class InstallValidateListener implements CellularDownloadGuard.CellularCallback {
    public final StoreDownloadBinder.ButtonSession session;
    public final StoreDownloadButton button;
    public final String bindId;
    public final DownloadManager storeDownloader;

    public InstallValidateListener(StoreDownloadBinder storeDownloadBinder, StoreDownloadBinder.ButtonSession session,
            StoreDownloadButton button, String bindId, DownloadManager storeDownloader) {
        this.session = session;
        this.button = button;
        this.bindId = bindId;
        this.storeDownloader = storeDownloader;
    }

    @Override
    public void onAllowed() {
        StoreDownloadBinder.ButtonSession buttonSession = this.session;
        String url = buttonSession.url;
        // Nothing starts if the session has no task key yet, or if the button now carries a
        // different bind id because it was rebound to another app after the prompt opened.
        if (!TextUtils.isEmpty(url) && !StoreDownloadBinder.isBindingStale(this.button, this.bindId)) {
            buttonSession.isInstalling = false;
            this.storeDownloader.start(url, false);
        }
    }

    @Override
    public void onDeclined() {
    }
}
