/*
 * Runnable that reports one of two fixed, localized download errors to a callback. It reads the
 * text from the manager's application context when it runs: kind 0 sends the checksum-failure
 * string, and any other kind sends the empty-URL string.
 */
package app.store.download;

import com.quguo.qumiao.R;

public final class ErrorCallbackTask implements Runnable {
    public final int kind;
    public final AppDownloadManager downloader;
    public final AppDownloadManager.DownloadCallback callback;

    public ErrorCallbackTask(AppDownloadManager downloader, AppDownloadManager.DownloadCallback callback, int kind) {
        this.kind = kind;
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The string is resolved at run time rather than at construction, so it uses the
                // context's configuration at that moment.
                String checksumErrorMsg = this.downloader.appContext.getString(R.string.store_download_error_checksum_failed);
                this.callback.onError(checksumErrorMsg);
                return;
            default:
                String urlMissingErrorMsg = this.downloader.appContext.getString(R.string.store_download_error_empty_url);
                this.callback.onError(urlMissingErrorMsg);
                return;
        }
    }
}
