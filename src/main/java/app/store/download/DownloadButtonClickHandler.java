/*
 * Turns a tap on a StoreDownloadButton into an action chosen by the button's current state:
 * starting a download or installing a file already on disk, pausing, resuming (through a
 * mobile-data confirmation when needed), or opening an installed app. It changes the shared
 * DownloadSession flags that DownloadStateListener later reads, so a pause asked for before the
 * downloader has a task key is carried out once a key arrives. onAction returns OPEN only on the
 * paths that call openApp, and null on every other path.
 */
package app.store.download;

import android.content.Context;
import android.widget.Toast;

import app.feedback.ToastHelper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import java.io.File;
import java.util.Objects;

/**
 * 下载按钮点击事件处理器。
 *
 * <p>根据按钮当前状态执行下载、暂停、继续、安装或打开应用。</p>
 */
public final class DownloadButtonClickHandler implements StoreDownloadButton.OnActionListener {

    public final StoreDownloadHelper manager;
    public final StoreDownloadButton button;
    public final AppInfo appInfo;
    public final StoreDownloadHelper.DownloadSession taskState;
    public final String label;
    public final Runnable onInstalled;
    public final StoreDownloadHelper.StoreDownloadListener listener;
    public final Runnable onComplete;
    /**
     * Passed straight to StoreDownloadHelper.openApp each time the app is opened.
     */
    public final boolean force;

    public DownloadButtonClickHandler(StoreDownloadHelper manager, StoreDownloadButton button,
                                          AppInfo appInfo, StoreDownloadHelper.DownloadSession taskState,
                                          String label, Runnable onInstalled,
                                          StoreDownloadHelper.StoreDownloadListener listener,
                                          Runnable onComplete, boolean force) {
        this.manager = manager;
        this.button = button;
        this.appInfo = appInfo;
        this.taskState = taskState;
        this.label = label;
        this.onInstalled = onInstalled;
        this.listener = listener;
        this.onComplete = onComplete;
        this.force = force;
    }

    /**
     * Dispatch uses the enum ordinal, so the cases follow the declaration order of
     * DownloadButtonState; reordering its constants changes which branch a state takes.
     */
    @Override
    public StoreDownloadButton.DownloadButtonState onAction(StoreDownloadButton.DownloadButtonState oldState) {
        Objects.toString(oldState);
        appInfo.getPackageName();

        Context ctx = button.getContext();
        // 按按钮当前状态的序号分派
        return switch (oldState.ordinal()) {
            // Ordinal 0: a file already resolved for this session is verified and installed rather
            // than downloaded again; otherwise a fresh download starts.
            case 0 -> {
                StoreDownloadHelper.reportEvent(ctx, appInfo, 1, label);
                File localApk = StoreDownloadHelper.resolveLocalApk(appInfo, taskState);
                if (localApk != null) {
                    manager.verifyAndInstall(button, appInfo, taskState, listener);
                } else {
                    manager.startDownload(button, appInfo, taskState, label, listener, onComplete);
                }
                yield null;
            }
            // Ordinals 1 and 2 both pause. At 100 progress or more the tap is ignored and not even
            // reported; a session already flagged paused reports the tap but sends no second
            // pause.
            case 1, 2 -> {
                // 进度已满时不再响应暂停
                if (taskState.progressPercent >= 100) {
                    yield null;
                }
                StoreDownloadHelper.reportEvent(ctx, appInfo, 3, label);
                if (taskState.paused) {
                    yield null;
                }
                // The flag is set even when no task key exists yet; DownloadStateListener sees it
                // on its next queued or downloading update that carries a key, clears it and posts
                // a follow-up task with that key.
                taskState.paused = true;
                if (taskState.taskKey != null && !taskState.taskKey.isEmpty()) {
                    StoreDownloadHelper.getStoreDownloader(ctx).pause(taskState.taskKey);
                }
                yield null;
            }
            // Ordinal 3 resumes. When the downloader blocks mobile data, the whole resume is
            // handed to CellularDownloadGate with a ContinueDownloadCallback and nothing else runs
            // here.
            case 3 -> {
                StoreDownloadHelper.reportEvent(ctx, appInfo, 4, label);
                AppDownloadManager dm = StoreDownloadHelper.getStoreDownloader(ctx);
                if (dm.isCellularBlocked()) {
                    // 被移动数据阻断时请求用户确认
                    ContinueDownloadCallback cb = new ContinueDownloadCallback(
                            manager, taskState, button, label, dm);
                    CellularDownloadGate.requestCellularDownload(ctx, appInfo, cb, dm);
                    yield null;
                }
                // 已允许蜂窝下载：首次提示用户正在使用移动数据
                if (dm.isOnCellularOnly() && dm.isCellularAllowed()
                        && CellularDownloadGate.cellularPromptShown.compareAndSet(false, true)) {
                    // compareAndSet on the shared flag lets only the first qualifying tap show
                    // this toast; later taps find it already true.
                    ToastHelper.showToastRes(ctx, R.string.store_cellular_download_using_data_toast,
                            Toast.LENGTH_SHORT);
                }
                // 处于暂停标记中：清除标记并记为待恢复
                if (taskState.paused) {
                    // A paused flag still set here means DownloadStateListener has not yet handed
                    // the pause on; clearing it cancels that pending pause, and resumeRequested is
                    // set without calling resume.
                    taskState.paused = false;
                    taskState.resumeRequested = true;
                    appInfo.getPackageName();
                    yield null;
                }
                if (taskState.taskKey != null && !taskState.taskKey.isEmpty()) {
                    // 手动恢复，清除待恢复标记
                    taskState.resumeRequested = false;
                    dm.resume(taskState.taskKey, false);
                    yield null;
                }
                // With neither a pending pause nor a task key, the tap does nothing further.
                appInfo.getPackageName();
                yield null;
            }
            // Ordinal 4: unless the session is an upgrade, compareWithInstalled returning 1 opens
            // the installed app and returns OPEN; any other result verifies and installs the
            // session's file.
            case 4 -> {
                StoreDownloadHelper.reportEvent(ctx, appInfo, 6, label);
                if (!taskState.upgradeMode
                        && StoreDownloadHelper.compareWithInstalled(StoreDownloadHelper.getInstalledAppsManager(ctx), appInfo) == 1) {
                    // 已安装 → 打开应用
                    StoreDownloadHelper.openApp(ctx, appInfo, force);
                    if (onInstalled != null) onInstalled.run();
                    StoreDownloadHelper.getDownloadEventReporter(ctx).onInstallSuccess(appInfo, label);
                    yield StoreDownloadButton.DownloadButtonState.OPEN;
                }
                manager.verifyAndInstall(button, appInfo, taskState, listener);
                yield null;
            }
            // Ordinal 5 always opens the app, with no installed-version check.
            case 5 -> {
                StoreDownloadHelper.reportEvent(ctx, appInfo, 5, label);
                StoreDownloadHelper.openApp(ctx, appInfo, force);
                if (onInstalled != null) onInstalled.run();
                StoreDownloadHelper.getDownloadEventReporter(ctx).onInstallSuccess(appInfo, label);
                yield StoreDownloadButton.DownloadButtonState.OPEN;
            }
            // Ordinal 6 first applies the same installed check as ordinal 4, then falls back to
            // the ordinal 0 behaviour of installing a resolved local file or downloading.
            case 6 -> {
                StoreDownloadHelper.reportEvent(ctx, appInfo, 2, label);
                if (!taskState.upgradeMode
                        && StoreDownloadHelper.compareWithInstalled(StoreDownloadHelper.getInstalledAppsManager(ctx), appInfo) == 1) {
                    // 已安装 → 打开应用
                    StoreDownloadHelper.openApp(ctx, appInfo, force);
                    if (onInstalled != null) onInstalled.run();
                    StoreDownloadHelper.getDownloadEventReporter(ctx).onInstallSuccess(appInfo, label);
                    yield StoreDownloadButton.DownloadButtonState.OPEN;
                }
                File localApk = StoreDownloadHelper.resolveLocalApk(appInfo, taskState);
                if (localApk != null) {
                    manager.verifyAndInstall(button, appInfo, taskState, listener);
                } else {
                    manager.startDownload(button, appInfo, taskState, label, listener, onComplete);
                }
                yield null;
            }
            // Ordinal 7 takes no action.
            case 7 -> {
                appInfo.getPackageName();
                yield null;
            }
            // Any other ordinal downloads without looking for a local APK first, reporting the
            // same event code as ordinal 0.
            default -> {
                // 默认走领取下载逻辑
                StoreDownloadHelper.reportEvent(ctx, appInfo, 1, label);
                manager.startDownload(button, appInfo, taskState, label, listener, onComplete);
                yield null;
            }
        };
    }
}
