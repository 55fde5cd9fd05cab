/*
 * Static setters write the task manager and image loader straight into the service's fields, so
 * injection can fill them from outside the class.
 */
package com.beldetix.zhuanqubao.download;

import app.store.download.DownloadTaskManager;
import app.image.ImageLoader;

public final class DownloadServiceFieldInjector {
    public static void injectDownloadTaskStore(DownloadForegroundService target, DownloadTaskManager v) {
        target.downloadTaskStore = v;
    }
    public static void injectImageLoader(DownloadForegroundService target, ImageLoader v) {
        target.imageLoader = v;
    }
}
