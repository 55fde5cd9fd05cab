/*
 * One Runnable type carries two separate jobs, chosen by kind, with four untyped slots whose
 * meaning depends on that kind. Kind 0 deletes a download's record and its downloader entry, then
 * posts the result to the manager's main handler. Any other kind reports a finished download to a
 * listener and starts installing the APK.
 */
package app.download;

import android.os.Handler;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;

import app.download3.AppDownloader;
import callback.OperationCallback;
import downloads.DownloadItem;

public final class DispatchTask implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;

   public DispatchTask(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      // Each case casts the slots to its own types, so the creator must pass matching objects for
      // the chosen kind, or run fails with ClassCastException.
      switch(this.kind) {
         case 0: {
            DownloadManager manager = (DownloadManager)this.first;
            String apkPath = (String)this.second;
            DownloadItem item = (DownloadItem)this.third;
            OperationCallback callback = (OperationCallback)this.fourth;
            Handler handler = manager.mainHandler;

            // The record is deleted before the downloader entry is removed. A failure at either
            // step skips the success post and sends the Throwable to the callback through the main
            // handler instead.
            try {
               manager.downloadRecordDao.deleteByApkPath(apkPath);
               manager.downloader.remove(item.downloadId);
               Boolean result = Boolean.TRUE;
               handler.post(new androidx.fragment.app.f_2(callback, 8, result));
            } catch (Throwable error) {
               handler.post(new androidx.room.c_2(callback, 13, error));
            }
            return;
         }
         default: {
            AppDownloader downloader = (AppDownloader)this.first;
            AppDownloader.DownloadListener listener = (AppDownloader.DownloadListener)this.second;
            File apkFile = (File)this.third;
            AppInfo appInfo = (AppInfo)this.fourth;
            // The listener hears queued, completed and finished in that order, with null passed to
            // onQueued, before registration and installation begin.
            listener.onQueued(null);
            listener.onCompleted(apkFile);
            listener.onFinished();
            downloader.packageInstaller.register(appInfo, AppDownloader.apkFileName(appInfo), "download");
            downloader.install(appInfo);
            downloader.fileInstaller.install(downloader.context, apkFile);
            return;
         }
      }
   }
}
