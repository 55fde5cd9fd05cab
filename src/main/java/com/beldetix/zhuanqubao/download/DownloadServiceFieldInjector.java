package com.beldetix.zhuanqubao.download;

import app.download3.DownloadManager2;
import app.image.ImageLoader;

public final class DownloadServiceFieldInjector {
    /**
     * Writes the package-private fields directly during injection.
     */
    public static void injectDownloadTaskStore(DownloadForegroundService target, DownloadManager2 v) {
        target.downloadTaskStore = v;
    }
    public static void injectImageLoader(DownloadForegroundService target, ImageLoader v) {
        target.imageLoader = v;
    }
}
