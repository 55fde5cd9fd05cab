/*
 * Finishes one APK verification: it dismisses the verification dialog and then either discards a
 * rejected file or hands a verified one to the installer. A passed-in AtomicBoolean lets only the
 * first run proceed, and the pending banner runnable is removed from the main handler. If the
 * button has since been given another session, only that cleanup happens. On failure the download
 * record and stored task are removed and the button is refreshed with a redownload toast; on
 * success the banner is notified, the update is reported, the install is tracked and the installer
 * is launched.
 */
package app.store.download;

import android.content.Context;
import android.widget.Toast;

import app.dialog.DialogManager;
import app.store.download.StoreDownloadHelper.DownloadSession;
import app.store.download.StoreDownloadHelper.StoreDownloadListener;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerTaskRunnable;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InstallCompletionTask implements Runnable {

    public final StoreDownloadButton button;
    public final DownloadSession session;
    public final BannerTaskRunnable banner;
    public final AppInfo appInfo;
    public final File apkFile;
    public final String errorMessage;
    public final DialogManager.DialogHandle dialog;
    public final AtomicBoolean dispatched;
    public final StoreDownloadListener bannerCallback;

    public InstallCompletionTask(StoreDownloadHelper owner, AtomicBoolean dispatched,
                     BannerTaskRunnable banner, DialogManager.DialogHandle dialog,
                     DownloadSession session, String bindId, AppInfo appInfo,
                     boolean isUpgrade, String errorMessage, File apkFile,
                     StoreDownloadButton button, StoreDownloadListener bannerCallback) {
        this.dispatched = dispatched;
        this.button = button;
        this.session = session;
        this.banner = banner;
        this.appInfo = appInfo;
        this.apkFile = apkFile;
        this.errorMessage = errorMessage;
        this.dialog = dialog;
        this.bannerCallback = bannerCallback;
    }

    @Override
    public void run() {
        // Only the caller that flips the flag from false to true runs the rest, so a second run of
        // this task or of another sharing the flag returns at once.
        if (!dispatched.compareAndSet(false, true)) {
            return;
        }

        StoreDownloadHelper.mainHandler.removeCallbacks(banner);

        // Dismissing and clearing verifying come before the session check, so they happen even for
        // a rebound button.
        dialog.dismiss();
        session.verifying = false;

        final AppInfo installApp = appInfo;
        installApp.getPackageName();
        final File verifyApk = apkFile;
        verifyApk.getAbsolutePath();
        verifyApk.exists();

        final StoreDownloadButton ctx = button;
        if (ctx.getTag(R.id.store_download_session) != session) {
            return;
        }

        if (errorMessage != null) {
            StoreDownloadHelper.buildTaskKey(installApp);
            verifyApk.getAbsolutePath();
            try {
                // Each removal is best-effort: a failure is swallowed and the next step still
                // runs.
                EntryPointAccessors.fromApplication(ctx.getContext().getApplicationContext(), StoreEntryPoint.class).downloadRecordRepository().deleteByApkPath(verifyApk.getAbsolutePath());
            } catch (Exception e) {
                StoreDownloadHelper.buildTaskKey(installApp);
            }
            try {
                EntryPointAccessors.fromApplication(ctx.getContext().getApplicationContext(), StoreEntryPoint.class).downloadTaskStore().removeTask(installApp);
            } catch (Exception e) {
                StoreDownloadHelper.buildTaskKey(installApp);
            }
            // Clearing the path on both session and app info keeps the refreshed button from
            // pointing at the rejected file.
            session.localApk = null;
            installApp.setLocalApkPath(null);
            StoreDownloadHelper.refreshButtonState(ctx, installApp, session);
            app.feedback.ToastHelper.showToastRes(ctx.getContext(),
                    R.string.store_install_failed_redownload, Toast.LENGTH_SHORT);
            return;
        }

        if (bannerCallback != null) {
            StoreBannerView.onInstallInvoked((StoreBannerView) ((MultiCallbackAdapter) bannerCallback).target, installApp);
        }

        Context context = ctx.getContext();
        String taskKey = StoreDownloadHelper.buildTaskKey(installApp);
        StoreDownloadHelper.getDownloadEventReporter(context).onUpdateRequest(installApp, taskKey, "local");
        try {
            // A tracking failure is swallowed so the install still launches.
            StoreDownloadHelper.getInstalledAppsManager(ctx.getContext()).trackInstall(installApp);
        } catch (Exception e) {
            StoreDownloadHelper.buildTaskKey(installApp);
        }
        StoreDownloadHelper.buildTaskKey(installApp);
        verifyApk.getAbsolutePath();
        // This launch isn't wrapped in a try, so an exception here leaves run.
        EntryPointAccessors.fromApplication(ctx.getContext().getApplicationContext(), StoreEntryPoint.class).apkInstallLauncher().install(ctx.getContext(), verifyApk, installApp);
    }
}
