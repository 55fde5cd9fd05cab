/*
 * Writes DownloadForegroundService's task store and image loader straight into its package-visible
 * fields. Each setter only stores the reference it is given.
 */
package com.beldetix.zhuanqubao.download;

import app.store.download.DownloadTaskManager;
import app.image.ImageLoader;

public final class DownloadServiceInjector {
    public static void setDownloadTaskStore(DownloadForegroundService instance, DownloadTaskManager downloadTaskStore) {
        instance.downloadTaskStore = downloadTaskStore;
    }

    public static void setImageLoader(DownloadForegroundService instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }
}
