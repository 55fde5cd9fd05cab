/*
 * Background step before installing: checks the downloaded APK against the size and MD5 from
 * AppInfo and, only if that passes, asks the install launcher obtained through Hilt whether the
 * file can be installed. The result goes to the main thread as an InstallAfterDownload that
 * carries the same session, dialog, flag and fallback.
 */
package app.download3;

import android.content.Context;

import app.task.TagFormatter;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.dialog.DialogShower;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ApkVerifyRunnable implements Runnable {

    public final StoreDownloadBinder manager;
    

    public final File apkFile;
    
    public final AppInfo appInfo;
    
    public final Context context;

    /**
     * Passed on unchanged; InstallAfterDownload only proceeds if it flips this from false to true.
     */
    public final AtomicBoolean finished;
    

    public final DeferredAction fallback;

    public final DialogShower.Dismissible dialog;

    public final StoreDownloadBinder.ButtonSession session;

    public final String bindId;

    public final StoreDownloadButton button;

    public final StoreDownloadBinder.DownloadEventListener listener;

    public ApkVerifyRunnable(StoreDownloadBinder manager, File apkFile, AppInfo appInfo, Context context,
            AtomicBoolean finished, DeferredAction fallback,
            DialogShower.Dismissible dialog, StoreDownloadBinder.ButtonSession session, String bindId,
            StoreDownloadButton button, StoreDownloadBinder.DownloadEventListener listener) {
        this.manager = manager;
        this.apkFile = apkFile;
        this.appInfo = appInfo;
        this.context = context;
        this.finished = finished;
        this.fallback = fallback;
        this.dialog = dialog;
        this.session = session;
        this.bindId = bindId;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // 后台线程：size/MD5 校验，通过后再做安装前检查
        boolean valid = TagFormatter.verifyApk(apkFile, appInfo.getSize(), appInfo.getApkMd5());
        // A failed check gives the fixed reason verify_failed without calling checkInstallable.
        // Otherwise the launcher's answer becomes the error, and null means the file is
        // installable.
        String error = valid
                ? EntryPointAccessors.fromApplication(context.getApplicationContext(),
                        DownloadEntryPoint.class)
                        .apkInstallLauncher().checkInstallable(context, apkFile, appInfo)
                : "verify_failed";
        // Posted to the main handler because the follow-up closes the dialog and updates the
        // button.
        StoreDownloadBinder.mainHandler.post(new InstallAfterDownload(manager, finished, fallback, dialog,
                session, bindId, appInfo, valid, error, apkFile, button, listener));
    }
}
