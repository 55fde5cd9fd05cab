package app.store.download;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

/**
 * On consent, cancels the existing task of a paused session. A decline does nothing.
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
        // There is nothing to cancel without a key, and a rebound button must not cancel another
        // item's task.
        if (oldTaskKey != null && !oldTaskKey.isEmpty()) {
            if (!StoreDownloadHelper.isBindingStale(button, bindId)) {
                // Clearing retryOnCanceled first keeps onCanceled from posting a retry for this
                // cancel.
                pausedSession.retryOnCanceled = false;
                downloader.cancel(oldTaskKey);
            }
        }
    }

    @Override
    public void onDeclined() {
    }
}
