package app.store.download;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

/**
 * On consent, resumes the existing task of a paused session. A decline does nothing.
 */
public final class ContinueDownloadCallback implements CellularDownloadGate.CellularConsentCallback {
    public final StoreDownloadHelper.DownloadSession session;
    public final StoreDownloadButton button;
    public final String bindId;
    public final AppDownloadManager downloader;

    public ContinueDownloadCallback(StoreDownloadHelper owner,
                        StoreDownloadHelper.DownloadSession s,
                        StoreDownloadButton button, String bindId,
                        AppDownloadManager downloader) {
        this.session = s;
        this.button = button;
        this.bindId = bindId;
        this.downloader = downloader;
    }

    @Override
    public void onAllowed() {
        StoreDownloadHelper.DownloadSession pausedSession = session;
        String oldTaskKey = pausedSession.taskKey;
        // There is nothing to resume without a key, and a rebound button must not resume another
        // item's task.
        if (oldTaskKey != null && !oldTaskKey.isEmpty()) {
            if (!StoreDownloadHelper.isBindingStale(button, bindId)) {
                // Cellular use is now allowed, so the paused task resumes where it stopped.
                pausedSession.resumeRequested = false;
                downloader.resume(oldTaskKey, false);
            }
        }
    }

    @Override
    public void onDeclined() {
    }
}
