/*
 * Mirrors download task changes onto one StoreDownloadButton and its ButtonSession. A change is
 * dropped if the button was rebound or is off-window. Otherwise the task's status ordinal picks
 * the button state, progress, event report and session fields, and a null task rebuilds the button
 * from AppInfo. When an active status arrives for a session marked paused, a resume runnable is
 * posted to the button. Each handled change ends by recording the status, button state and task
 * name in the session.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadStatus;

import app.dispatch.DispatchRunnable;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.Objects;

/**
 * 下载状态回调监听器：监听下载任务的状态变化并回调到 UI。
 *
 * <p>
 * 使用 bindId 参数来检查绑定状态是否过期。
 */
public final class DownloadStateListener implements DownloadManager2.TaskCallback {
    public final StoreDownloadBinder manager;

    public final StoreDownloadButton button;

    public final String bindId;

    public final AppInfo appInfo;

    public final StoreDownloadBinder.ButtonSession session;

    public DownloadStateListener(StoreDownloadBinder manager, StoreDownloadButton button, String bindId,
            AppInfo appInfo, StoreDownloadBinder.ButtonSession session) {
        this.manager = manager;
        this.button = button;
        this.bindId = bindId;
        this.appInfo = appInfo;
        this.session = session;
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        // 检查绑定是否已过期
        if (StoreDownloadBinder.isBindingStale(button, bindId)) {
            return;
        }

        // 检查 View 是否仍附加到窗口，未附加则不回调
        if (!button.isAttachedToWindow()) {
            return;
        }

        // 回调流程变更日志
        DownloadTask.TaskStatus newStatus = task != null ? task.status : null;
        String newTaskName = task != null ? task.fileName : null;
        // 使用 Objects.equals 进行安全的空值比较
        boolean statusChanged = (session.task != newStatus);
        boolean taskNameChanged = !java.util.Objects.equals(newTaskName, session.errorMessage);
        boolean stateChanged = (button.getState() != session.buttonState);
        if (statusChanged || taskNameChanged || stateChanged) {
            Objects.toString(newStatus);
            Objects.toString(button.getState());
        }

        // A null task means the task was removed. The session is cleared, updateButtonState
        // recomputes the button from AppInfo and session, and that state is recorded with no task.
        if (task == null) {
            // 任务被移除
            session.url = null;
            session.isPaused = false;
            session.isInstalling = false;
            session.progress = 0;
            StoreDownloadBinder.updateButtonState(button, appInfo, session);
            DownloadStatus state = button.getState();
            session.task = null;
            session.buttonState = state;
            session.errorMessage = null;
            return;
        }

        int progress = task.progress;
        DownloadTask.TaskStatus status = task.status;
        String taskKey = task.fileName;

        // Ordinals 1, 2 and 3 report events 2, 3 and 4, each only when lastState differs. For
        // example, ten progress updates while downloading send event 3 once.
        switch (status.ordinal()) {
            case 1:
                session.url = taskKey;
                session.progress = progress;
                button.setState(DownloadStatus.WAITING);
                button.setProgress(session.progress);
                if (session.lastState != 0) {
                    session.lastState = 0;
                    StoreDownloadBinder.reportEventWithProgress(button.getContext(), appInfo, 2, bindId,
                            session.progress, session.url);
                }
                // The paused flag is cleared before posting, so the next update does not post
                // again. The runnable goes onto the button's queue with the manager, button and
                // task key.
                if (session.isPaused) {
                    String pausedUrl = session.url;
                    if (pausedUrl != null && !pausedUrl.isEmpty()) {
                        String startUrl = session.url;
                        session.isPaused = false;
                        button.post(new androidx.fragment.app.f_2(manager, button, startUrl, 17));
                    }
                }
                DownloadStatus state = button.getState();
                session.task = status;
                session.buttonState = state;
                session.errorMessage = taskKey;
                break;

            case 2:
                session.url = taskKey;
                session.progress = progress;
                button.setState(DownloadStatus.DOWNLOADING);
                button.setProgress(session.progress);
                if (session.lastState != 1) {
                    session.lastState = 1;
                    StoreDownloadBinder.reportEventWithProgress(button.getContext(), appInfo, 3, bindId,
                            session.progress, session.url);
                }
                if (session.isPaused) {
                    String pausedUrl = session.url;
                    if (pausedUrl != null && !pausedUrl.isEmpty()) {
                        String startUrl = session.url;
                        session.isPaused = false;
                        button.post(new DispatchRunnable(manager, button, startUrl));
                    }
                }
                state = button.getState();
                session.task = status;
                session.buttonState = state;
                session.errorMessage = taskKey;
                break;

            case 3:
                session.url = taskKey;
                session.progress = progress;
                // Reaching paused clears isPaused, so only an active update that arrives while the
                // flag is set triggers the resume branches.
                session.isPaused = false;
                button.setState(DownloadStatus.PAUSED);
                button.setProgress(session.progress);
                if (session.lastState != 2) {
                    session.lastState = 2;
                    StoreDownloadBinder.reportEventWithProgress(button.getContext(), appInfo, 4, bindId,
                            session.progress, session.url);
                }
                state = button.getState();
                session.task = status;
                session.buttonState = state;
                session.errorMessage = taskKey;
                break;

            case 4:
                // Completion is applied unless compareInstalledVersion returns 1, and forceInstall
                // overrides that check. When completion is skipped, only updateButtonState runs,
                // and the session's recorded fields stay as they were.
                if (session.forceInstall
                        || StoreDownloadBinder.compareInstalledVersion(StoreDownloadBinder.getInstalledAppsManager(button.getContext()),
                                appInfo) != 1) {
                    session.url = null;
                    session.isPaused = false;
                    session.isInstalling = false;
                    session.progress = 100;
                    String completedApkPath = task.localApkPath;
                    // The task's path, when present, replaces the stored one. resolveLocalApk then
                    // picks the file from AppInfo and session.
                    if (completedApkPath != null && !completedApkPath.isEmpty()) {
                        appInfo.setLocalApkPath(completedApkPath);
                        session.localApk = new File(completedApkPath);
                    }
                    File apk = StoreDownloadBinder.resolveLocalApk(appInfo, session);
                    // A completed task with no file on disk is removed from the task store and its
                    // APK path is cleared. The button then takes whatever updateButtonState
                    // derives instead of INSTALL.
                    if (apk == null || !apk.exists()) {
                        appInfo.getPackageName();
                        EntryPointAccessors.fromApplication(
                                button.getContext().getApplicationContext(), DownloadEntryPoint.class)
                                .downloadTaskStore().removeTask(appInfo);
                        session.localApk = null;
                        appInfo.setLocalApkPath(null);
                        StoreDownloadBinder.updateButtonState(button, appInfo, session);
                        state = button.getState();
                        session.task = null;
                        session.buttonState = state;
                        session.errorMessage = null;
                    } else {
                        button.setState(DownloadStatus.INSTALL);
                        button.setProgress(100);
                        state = button.getState();
                        session.task = status;
                        session.buttonState = state;
                        session.errorMessage = null;
                    }
                } else {
                    StoreDownloadBinder.updateButtonState(button, appInfo, session);
                }
                break;

            // Ordinal 0 shows DOWNLOADING like ordinal 2, but it reports no event and leaves
            // lastState unchanged. Its resume goes through DownloadStoreRunnable with kind 0.
            case 0:
                session.url = taskKey;
                session.progress = progress;
                button.setState(DownloadStatus.DOWNLOADING);
                button.setProgress(session.progress);
                if (session.isPaused) {
                    String pausedUrl = session.url;
                    if (pausedUrl != null && !pausedUrl.isEmpty()) {
                        String startUrl = session.url;
                        session.isPaused = false;
                        button.post(new DownloadStoreRunnable(manager, button, startUrl, 0));
                    }
                }
                state = button.getState();
                session.task = status;
                session.buttonState = state;
                session.errorMessage = taskKey;
                break;
        }
    }
}
