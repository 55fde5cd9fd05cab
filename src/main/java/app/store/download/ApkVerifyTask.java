/*
 * Checks a downloaded APK against the size and MD5 recorded in its AppInfo and asks the installer
 * from the Hilt entry point to install it only when that check passes. It then posts an
 * InstallCompletionTask to StoreDownloadHelper.mainHandler with the check outcome and the result
 * string. Of its fields, run itself reads only apkFile, app and ctx. The rest pass through
 * unchanged so the completion step can update the dialog, banner, button, session and listener.
 */
package app.store.download;

import android.content.Context;

import app.dialog.DialogManager;
import app.runner.GeneralUtils;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerTaskRunnable;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * APK 校验与安装任务。
 *
 * <p>在后台校验 APK 文件，校验通过后调用安装器，
 * 再把结果投递回主线程处理。</p>
 */
public final class ApkVerifyTask implements Runnable {

    public final StoreDownloadHelper manager;
    public final File apkFile;
    public final AppInfo app;
    public final Context ctx;
    public final AtomicBoolean shownFlag;
    public final BannerTaskRunnable bannerView;
    public final DialogManager.DialogHandle handle;
    public final StoreDownloadHelper.DownloadSession session;
    public final String pkgNameCopy;
    public final StoreDownloadButton button;
    public final StoreDownloadHelper.StoreDownloadListener listener;

    public ApkVerifyTask(StoreDownloadHelper manager, File apkFile, AppInfo app,
                      Context ctx, AtomicBoolean shownFlag, BannerTaskRunnable bannerView,
                      DialogManager.DialogHandle handle, StoreDownloadHelper.DownloadSession session,
                      String pkgNameCopy, StoreDownloadButton button,
                      StoreDownloadHelper.StoreDownloadListener listener) {
        this.manager = manager;
        this.apkFile = apkFile;
        this.app = app;
        this.ctx = ctx;
        this.shownFlag = shownFlag;
        this.bannerView = bannerView;
        this.handle = handle;
        this.session = session;
        this.pkgNameCopy = pkgNameCopy;
        this.button = button;
        this.listener = listener;
    }

    /**
     * The completion task is posted whether or not the check passed, so each run hands exactly one
     * outcome to the main-thread side; valid tells it which branch produced result.
     */
    @Override
    public void run() {
        // 校验文件
        boolean valid = GeneralUtils.verifyFileChecksum(apkFile, app.getSize(), app.getApkMd5());

        String result;
        if (!valid) {
            // A failed check never reaches the installer, and this fixed string takes the place of
            // an installer result.
            result = "verify_failed";
        } else {
            // 通过安装器统一发起安装
            result = EntryPointAccessors.fromApplication(ctx.getApplicationContext(), StoreEntryPoint.class)
                    .apkInstallLauncher().install(ctx, apkFile, app);
        }

        // 切回主线程处理安装结果
        StoreDownloadHelper.mainHandler.post(new InstallCompletionTask(
                this.manager, shownFlag, bannerView, handle, session,
                pkgNameCopy, app, valid, result, apkFile, button, listener));
    }

}
