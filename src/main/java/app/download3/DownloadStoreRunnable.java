/*
 * Runnable posted on a button to resume a download task by key, through the store downloader found
 * from the button's context. Both kind values make the same call, and the manager argument is not
 * stored.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

/**
 * 在按钮所在上下文中按任务 key 继续下载任务。
 */
public final class DownloadStoreRunnable implements Runnable {

    public final StoreDownloadButton button;

    public final String taskKey;

    public DownloadStoreRunnable(Object manager, StoreDownloadButton button, String taskKey, int type) {
        this.kind = type;
        this.button = button;
        this.taskKey = taskKey;
    }

    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            default:
                StoreDownloadBinder.getStoreDownloader(button.getContext()).resumeTask(taskKey);
                break;
            case 0:
                StoreDownloadBinder.getStoreDownloader(button.getContext()).resumeTask(taskKey);
                break;
        }
    }
}
