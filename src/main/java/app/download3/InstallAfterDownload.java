/*
 * Main-thread follow-up to APK verification. It acts only if it wins the shared flag, then removes
 * the pending fallback, closes the progress dialog and ends validation. It stops there if the
 * button's session tag no longer matches. A non-null error deletes the file's download record and
 * task, clears the APK path, refreshes the button and asks the user to download again. Otherwise
 * it notifies the banner host, reports and tracks the install, and launches the installer.
 */
package app.download3;

import android.content.Context;

import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.quguo.qumiao.R;

import app.dialog.DialogShower;
import app.util4.ToastHelper;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

// 主线程：关弹窗、重置状态、启动安装
public final class InstallAfterDownload implements Runnable {
    public final AtomicBoolean guard;
    public final DeferredAction fallback;
    public final DialogShower.Dismissible dialog;
    public final StoreDownloadBinder.ButtonSession session;
    public final AppInfo appInfo;
    public final String errorMessage;
    public final File apkFile;
    public final StoreDownloadButton button;
    public final StoreDownloadBinder.DownloadEventListener listener;

    public InstallAfterDownload(StoreDownloadBinder manager, AtomicBoolean guard,
            DeferredAction fallback,
            DialogShower.Dismissible dialog, StoreDownloadBinder.ButtonSession session,
            String bindId, AppInfo appInfo, boolean verified,
            String errorMessage, File apkFile, StoreDownloadButton button,
            StoreDownloadBinder.DownloadEventListener listener) {
        this.guard = guard;
        this.fallback = fallback;
        this.dialog = dialog;
        this.session = session;
        this.appInfo = appInfo;
        this.errorMessage = errorMessage;
        this.apkFile = apkFile;
        this.button = button;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Losing the flag means this outcome was already claimed, so nothing is repeated.
        if (!guard.compareAndSet(false, true))
            return;
        // Removes the fallback if it is still queued on the main handler, so it cannot run after
        // this result.
        StoreDownloadBinder.mainHandler.removeCallbacks(fallback);
        dialog.dismiss();
        session.isValidating = false;
        appInfo.getPackageName();
        apkFile.getAbsolutePath();
        apkFile.exists();
        // The dialog and validation state are cleaned up before this check, so a button rebound in
        // the meantime is not left with an open dialog. Only the UI work for the old binding is
        // skipped.
        if (button.getTag(R.id.store_download_session) != session)
            return;
        if (errorMessage != null) {
            StoreDownloadBinder.buildBindId(appInfo);
            apkFile.getAbsolutePath();
            // Each cleanup step catches its own exception, so a failed record delete still lets
            // the task be removed and the button reset.
            try {
                EntryPointAccessors.fromApplication(
                        button.getContext().getApplicationContext(), DownloadEntryPoint.class)
                        .downloadRecordRepository().deleteByApkPath(apkFile.getAbsolutePath());
            } catch (Exception e) {
                StoreDownloadBinder.buildBindId(appInfo);
            }
            try {
                EntryPointAccessors.fromApplication(
                        button.getContext().getApplicationContext(), DownloadEntryPoint.class)
                        .downloadTaskStore().removeTask(appInfo);
            } catch (Exception e) {
                StoreDownloadBinder.buildBindId(appInfo);
            }
            session.localApk = null;
            appInfo.setLocalApkPath(null);
            StoreDownloadBinder.updateWechatButtonState(button, appInfo);
            ToastHelper.showRes(button.getContext(),
                    R.string.store_install_failed_redownload, 0);
            return;
        }
        if (listener != null) {
            // The listener is cast to AdapterListener and its host to StoreBannerView, so any
            // other listener type fails here with ClassCastException.
            StoreBannerView.handleInstallInvoked(
                    ((StoreBannerView) ((AdapterListener) listener).host), appInfo);
        }
        Context ctx = button.getContext();
        String bid = StoreDownloadBinder.buildBindId(appInfo);
        StoreDownloadBinder.getEventReporter(ctx).reportInstall(appInfo, bid, "local");
        // A failure to track the install is caught, so the installer still launches.
        try {
            StoreDownloadBinder.getInstalledAppsManager(button.getContext()).trackInstall(appInfo);
        } catch (Exception e) {
            StoreDownloadBinder.buildBindId(appInfo);
        }
        StoreDownloadBinder.buildBindId(appInfo);
        apkFile.getAbsolutePath();
        EntryPointAccessors.fromApplication(button.getContext().getApplicationContext(),
                DownloadEntryPoint.class)
                .apkInstallLauncher().launchInstall(button.getContext(), apkFile);
    }
}
