/*
 * Turns a status from StoreDownloadButton into a download action for one app. handleState switches
 * on the status ordinal and reports an event code through DownloadHelper. It then installs a
 * cached APK, starts the download flow, pauses, resumes or cancels through the store downloader,
 * or launches the installed app. It changes the shared DownloadState flags, so later calls see the
 * new pause and install state. It returns OPEN only when it launched the app; otherwise it returns
 * null and the button's status is left as is.
 */
package app.download3;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import app.util4.ToastHelper;

import java.util.Objects;

/**
 * 下载按钮状态处理器（策略模式）
 * <p>
 * 处理来自 {@link StoreDownloadButton} 的各类状态转换，
 * 委托给 {@link DownloadHelper} 执行实际操作。
 */
public final class DownloadStateHandler implements StoreDownloadButton.StateListener {

    public final DownloadHelper downloadHelper;
    public final StoreDownloadButton button;
    public final AppInfo app;
    /**
     * Shared mutable state for this app's download. The pause and resume branches read and flip
     * isPaused and isInstalling here.
     */
    public final DownloadHelper.DownloadState downloadState;
    public final String source;
    /**
     * Optional and may be null; it runs after each launch of the installed app.
     */
    public final Runnable onInstalled;
    public final DownloadHelper.DownloadCallback callback;
    /**
     * Passed only to startDownloadFlow; the install paths receive callback instead.
     */
    public final Runnable onDone;
    public final boolean autoOpen;

    public DownloadStateHandler(DownloadHelper downloadHelper,
                          StoreDownloadButton button, AppInfo appInfo,
                          DownloadHelper.DownloadState downloadState,
                          String source, Runnable onInstalled,
                          DownloadHelper.DownloadCallback callback, Runnable onDone,
                          boolean autoOpen) {
        this.downloadHelper = downloadHelper;
        this.button = button;
        this.app = appInfo;
        this.downloadState = downloadState;
        this.source = source;
        this.onInstalled = onInstalled;
        this.callback = callback;
        this.onDone = onDone;
        this.autoOpen = autoOpen;
    }

    @Override
    public StoreDownloadButton.DownloadStatus handleState(StoreDownloadButton.DownloadStatus status) {
        Objects.toString(status);
        app.getPackageName();

        // 按状态的序号分派
        switch (status.ordinal()) {
            case 0:
                DownloadHelper.reportEvent(button.getContext(), app, 1, source);
                // A local APK skips downloading; without one, the full download flow runs with the
                // same callbacks.
                if (DownloadHelper.resolveLocalApk(app, downloadState) != null) {
                    // 已有本地APK → 执行安装流程
                    downloadHelper.validateAndInstall(button, app, downloadState, callback);
                    return null;
                }
                // 没有本地APK → 启动完整下载流程
                downloadHelper.startDownloadFlow(button, app, downloadState, source, callback, onDone);
                return null;

            case 1:
            case 2:
                // 完成后不处理暂停/继续
                if (downloadState.progress >= 100) return null;
                DownloadHelper.reportEvent(button.getContext(), app, 3, source);
                if (downloadState.isPaused) return null;
                // The flag is set even when there is no URL, so a later call through this branch
                // returns early without contacting the downloader.
                downloadState.isPaused = true;
                if (downloadState.url != null && !downloadState.url.isEmpty()) {
                    DownloadHelper.getStoreDownloader(button.getContext()).pause(downloadState.url);
                }
                return null;// 不强制覆盖状态

            case 3:
                // 暂停/继续下载
                DownloadHelper.reportEvent(button.getContext(), app, 4, source);
                AppDownloader _dcDownloader = DownloadHelper.getStoreDownloader(button.getContext());
                // When cellular use is blocked, the guard takes over with a listener that carries
                // this download's state, and nothing else happens here.
                if (_dcDownloader.isCellularBlocked()) {
                    CellularDownloadGuard.checkCellularDownload(
                            button.getContext(),
                            new InstallValidateListener(downloadHelper, downloadState, button,
                                    source, _dcDownloader),
                            _dcDownloader);
                    return null;
                }
                // 使用流量下载的提示只显示一次
                if (_dcDownloader.isOnCellularOnly() && _dcDownloader.isCellularDownloadAllowed()) {
                    Context context = button.getContext();
                    // The flag lives on CellularDownloadGuard, so across all handlers only the
                    // first caller that flips it from false to true shows the toast.
                    if (CellularDownloadGuard.cellularToastShown.compareAndSet(false, true)) {
                        ToastHelper.show(context, R.string.store_cellular_download_using_data_toast, 0);
                    }
                }
                // A paused download is only unflagged here and marked installing; the downloader
                // itself is not called in this branch.
                if (downloadState.isPaused) {
                    downloadState.isPaused = false;
                    downloadState.isInstalling = true;
                    app.getPackageName();
                    return null;
                }
                if (downloadState.url != null && !downloadState.url.isEmpty()) {
                    // If the download is not paused and has a URL, isInstalling is cleared and the
                    // downloader cancels that URL.
                    downloadState.isInstalling = false;
                    _dcDownloader.cancel(downloadState.url, false);
                    return null;
                }
                app.getPackageName();
                return null;// 不强制覆盖状态

            case 4:
                // 手动安装下载的APK — 安装前先校验APK完整性
                DownloadHelper.reportEvent(button.getContext(), app, 6, source);
                // forceInstall skips the version check. Otherwise, a result of 1 from
                // compareInstalledVersion launches the installed app instead of installing.
                if (!downloadState.forceInstall &&
                        DownloadHelper.compareInstalledVersion(DownloadHelper.getInstalledAppsManager(button.getContext()), app) == 1) {
                    DownloadHelper.launchInstalledApp(button.getContext(), app, autoOpen);
                    if (onInstalled != null) onInstalled.run();
                    DownloadHelper.getEventReporter(button.getContext()).report(app, source);
                    return StoreDownloadButton.DownloadStatus.OPEN;
                }
                downloadHelper.validateAndInstall(button, app, downloadState, callback);
                return null;

            case 5:
                // 已安装应用 — 打开
                DownloadHelper.reportEvent(button.getContext(), app, 5, source);
                DownloadHelper.launchInstalledApp(button.getContext(), app, autoOpen);
                if (onInstalled != null) onInstalled.run();
                DownloadHelper.getEventReporter(button.getContext()).report(app, source);
                return StoreDownloadButton.DownloadStatus.OPEN;

            case 6:
                DownloadHelper.reportEvent(button.getContext(), app, 2, source);
                int updateCheck = DownloadHelper.compareInstalledVersion(DownloadHelper.getInstalledAppsManager(button.getContext()), app);
                // This is the same version check as the install branch, but without forceInstall.
                // When the result is not 1, a cached APK is preferred over downloading.
                if (updateCheck == 1) {
                    // 本地版本已满足 → 直接打开，不走下载
                    DownloadHelper.launchInstalledApp(button.getContext(), app, autoOpen);
                    if (onInstalled != null) onInstalled.run();
                    DownloadHelper.getEventReporter(button.getContext()).report(app, source);
                    return StoreDownloadButton.DownloadStatus.OPEN;
                }

                // 先查本地缓存APK → 有则走安装流程
                if (DownloadHelper.resolveLocalApk(app, downloadState) != null) {
                    downloadHelper.validateAndInstall(button, app, downloadState, callback);
                    return null;
                }

                downloadHelper.startDownloadFlow(button, app, downloadState, source, callback, onDone);
                return null;

            case 7:
                // 不处理
                app.getPackageName();
                return null;

            default:
                // 未知状态，降级为普通下载
                DownloadHelper.reportEvent(button.getContext(), app, 1, source);
                downloadHelper.startDownloadFlow(button, app, downloadState, source, callback, onDone);
                return null;
        }
    }

}
