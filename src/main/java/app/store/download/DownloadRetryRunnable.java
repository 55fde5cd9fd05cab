/*
 * Posted to a button's message queue, it resumes the task with the given key through the store
 * downloader found from the button's context. Every mode value leads to the same resume call with
 * false.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

public final class DownloadRetryRunnable implements Runnable {
    public final int mode;
    public final StoreDownloadButton button;
    public final String taskKey;
    public DownloadRetryRunnable(Object owner, StoreDownloadButton button, String taskKey, int mode) {
        this.mode = mode;
        this.button = button;
        this.taskKey = taskKey;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                StoreDownloadHelper.getStoreDownloader(button.getContext()).resume(taskKey, false);
                return;
            default:
                StoreDownloadHelper.getStoreDownloader(button.getContext()).resume(taskKey, false);
                return;
        }
    }
}
