/*
 * Applies each task update from DownloadTaskManager to one StoreDownloadButton and its
 * DownloadSession. It sets the button's state and progress, reports each phase change once, and
 * turns a pause flag raised by the click handler into a posted follow-up task. On completion it
 * chooses between the install state and dropping a record whose APK is gone. The session is shared
 * with DownloadButtonClickHandler, which sets paused and resumeRequested, and with
 * StoreDownloadHelper.refreshState, used whenever the task is gone. After each handled update the
 * session caches the task state, the resulting button state and the task id.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.task.DispatchRunnable;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.Objects;

/**
 * 下载状态监听器：接收 {@link DownloadTaskManager} 的状态更新并
 * 将其映射为 {@link StoreDownloadButton} 的状态与进度展示。
 */
public final class DownloadStateListener implements DownloadTaskManager.TaskCallback {

    public final StoreDownloadHelper manager;
    public final StoreDownloadButton button;
    /**
     * The id this listener was bound with; updates stop applying once isBindingStale reports the
     * button bound to a different id.
     */
    public final String taskId;
    public final AppInfo appInfo;
    public final StoreDownloadHelper.DownloadSession taskState;

    public DownloadStateListener(StoreDownloadHelper manager,
                                     StoreDownloadButton button,
                                     String taskId,
                                     AppInfo appInfo,
                                     StoreDownloadHelper.DownloadSession taskState) {
        this.manager = manager;
        this.button = button;
        this.taskId = taskId;
        this.appInfo = appInfo;
        this.taskState = taskState;
    }

    @Override
    public void onTask(DownloadTask task) {
        String tid = taskId;
        // Updates for an outdated binding, or for a button not attached to a window, are discarded
        // before the session is touched.
        if (StoreDownloadHelper.isBindingStale(button, tid)) {
            return;
        }
        if (!button.isAttachedToWindow()) {
            return;
        }

        // 与上次记录的状态对比
        DownloadTask.DownloadState state = task != null ? task.state : null;
        String taskKey = task != null ? task.taskId : null;
        if (state != taskState.status) {
            Objects.toString(state);
            Objects.toString(button.getState());
        } else if (!Objects.equals(taskKey, taskState.statusMessage) || button.getState() != taskState.buttonState) {
            Objects.toString(state);
            Objects.toString(button.getState());
        }

        // A null task means the record no longer exists: the session's key, flags and progress are
        // reset before refreshState is called with it.
        if (task == null) {
            // 任务已被删除：清除 taskKey 并刷新按钮状态
            taskState.taskKey = null;
            taskState.paused = false;
            taskState.resumeRequested = false;
            taskState.progressPercent = 0;
            StoreDownloadHelper.refreshState(button, appInfo, taskState);
            StoreDownloadButton.DownloadButtonState currentState = button.getState();
            // The cached state is read after refreshState so it matches what the button now shows;
            // status and task id are null because there is no task.
            taskState.status = null;
            taskState.buttonState = currentState;
            taskState.statusMessage = null;
            return;
        }

        int progress = task.progress;
        state = task.state;
        taskKey = task.taskId;

        // 按任务状态的序号分派
        switch (state.ordinal()) {
            // Dispatch uses the ordinal of DownloadTask.DownloadState, so these cases follow its
            // declaration order. Ordinal 0 shows DOWNLOADING like ordinal 2 but reports no phase
            // event.
            case 0 -> {
                // 更新会话状态
                taskState.taskKey = taskKey;
                taskState.progressPercent = progress;
                button.setState(StoreDownloadButton.DownloadButtonState.DOWNLOADING);
                button.setProgress(taskState.progressPercent);

                // 会话带有暂停标记时，清除标记并投递后续处理（仅执行一次）
                if (taskState.paused && taskState.taskKey != null && !taskState.taskKey.isEmpty()) {
                    // A pause requested through the button before this update is applied here
                    // once: paused is cleared before posting so later updates do not post again,
                    // and the copied key fixes the id the posted task receives.
                    String taskKeyCopy = taskState.taskKey;
                    taskState.paused = false;
                    button.post(new DownloadRetryRunnable(
                            this.manager, button, taskKeyCopy, 0));
                }

                // 更新缓存状态
                StoreDownloadButton.DownloadButtonState statesNow = button.getState();
                taskState.status = state;
                taskState.buttonState = statesNow;
                taskState.statusMessage = taskKey;
            }

            // ── 排队等待 ──
            case 1 -> {
                taskState.taskKey = taskKey;
                taskState.progressPercent = progress;
                button.setState(StoreDownloadButton.DownloadButtonState.WAITING);
                button.setProgress(taskState.progressPercent);
                // reportedPhase holds the last phase reported (0 waiting, 1 downloading, 2
                // paused), so repeated updates in one phase report once; waiting, three
                // downloading updates, then paused yields three events, not five.
                if (taskState.reportedPhase != 0) {
                    taskState.reportedPhase = 0;
                    StoreDownloadHelper.reportEventDetailed(button.getContext(), appInfo, 2, tid,
                            taskState.progressPercent, taskState.taskKey);
                }

                // Same one-time hand-off of a pending pause as ordinal 0, but the retry runnable
                // is given 10 instead of 0.
                if (taskState.paused && taskState.taskKey != null && !taskState.taskKey.isEmpty()) {
                    String taskKeyCopy = taskState.taskKey;
                    taskState.paused = false;
                    button.post(new DownloadRetryRunnable(
                            this.manager, button, taskKeyCopy, 10));
                }

                // 更新缓存状态
                StoreDownloadButton.DownloadButtonState statesNow1 = button.getState();
                taskState.status = state;
                taskState.buttonState = statesNow1;
                taskState.statusMessage = taskKey;
            }

            // ── 下载中，更新进度 ──
            case 2 -> {
                taskState.taskKey = taskKey;
                taskState.progressPercent = progress;
                button.setState(StoreDownloadButton.DownloadButtonState.DOWNLOADING);
                button.setProgress(taskState.progressPercent);
                if (taskState.reportedPhase != 1) {
                    taskState.reportedPhase = 1;
                    StoreDownloadHelper.reportEventDetailed(button.getContext(), appInfo, 3, tid,
                            taskState.progressPercent, taskState.taskKey);
                }

                // Here the pending pause goes to a DispatchRunnable rather than a
                // DownloadRetryRunnable.
                if (taskState.paused && taskState.taskKey != null && !taskState.taskKey.isEmpty()) {
                    String taskKeyCopy = taskState.taskKey;
                    taskState.paused = false;
                    button.post(new DispatchRunnable(
                            this.manager, button, taskKeyCopy));
                }

                // 更新缓存状态
                StoreDownloadButton.DownloadButtonState statesNow2 = button.getState();
                taskState.status = state;
                taskState.buttonState = statesNow2;
                taskState.statusMessage = taskKey;
            }

            // ── 已暂停 ──
            case 3 -> {
                taskState.taskKey = taskKey;
                // The downloader reports the task as paused, so any pending pause flag is cleared
                // without posting anything.
                taskState.paused = false;
                taskState.progressPercent = progress;
                button.setState(StoreDownloadButton.DownloadButtonState.PAUSED);
                button.setProgress(taskState.progressPercent);
                if (taskState.reportedPhase != 2) {
                    taskState.reportedPhase = 2;
                    StoreDownloadHelper.reportEventDetailed(button.getContext(), appInfo, 4, tid,
                            taskState.progressPercent, taskState.taskKey);
                }

                // 更新缓存状态
                StoreDownloadButton.DownloadButtonState statesNow3 = button.getState();
                taskState.status = state;
                taskState.buttonState = statesNow3;
                taskState.statusMessage = taskKey;
            }

            // ── 下载完成，可以安装 ──
            case 4 -> {
                // 先检查是否已安装
                if (!taskState.upgradeMode && StoreDownloadHelper.compareWithInstalled(StoreDownloadHelper.getInstalledAppsManager(button.getContext()), appInfo) == 1) {
                    // When the app is already installed (compareWithInstalled gives 1 outside
                    // upgrade mode), refreshState picks the button state and the session cache is
                    // left as it was.
                    StoreDownloadHelper.refreshState(button, appInfo, taskState);
                    return;
                }

                // 清除会话中的任务标识
                taskState.taskKey = null;
                // Completion ends the task: its key and flags are cleared and progress is fixed at
                // 100, whatever value the update carried.
                taskState.paused = false;
                taskState.resumeRequested = false;
                taskState.progressPercent = 100;

                // 任务记录中带有本地 APK 路径时，更新会话
                String localApkPath = task.localApkPath;
                // A path in the task record is copied into both AppInfo and the session before
                // resolveLocalApk is asked for the file.
                if (localApkPath != null && !localApkPath.isEmpty()) {
                    appInfo.setLocalApkPath(localApkPath);
                    taskState.localApk = new File(localApkPath);
                }

                File localApk = StoreDownloadHelper.resolveLocalApk(appInfo, taskState);
                // Only a file that exists on disk leads to INSTALL; the cached task id is null
                // because the key was cleared above.
                if (localApk != null && localApk.exists()) {
                    button.setState(StoreDownloadButton.DownloadButtonState.INSTALL);
                    button.setProgress(100);

                    // 更新缓存状态
                    StoreDownloadButton.DownloadButtonState statesNow4 = button.getState();
                    taskState.status = state;
                    taskState.buttonState = statesNow4;
                    taskState.statusMessage = null;
                    return;
                }

                // APK 文件已丢失：移除任务记录并刷新按钮状态
                appInfo.getPackageName();
                // Without the file, the stored task record is removed and the local path cleared
                // in both places, so refreshState runs with no local APK.
                EntryPointAccessors.fromApplication(button.getContext().getApplicationContext(), StoreEntryPoint.class)
                        .downloadTaskStore().removeTask(appInfo);
                taskState.localApk = null;
                appInfo.setLocalApkPath(null);
                StoreDownloadHelper.refreshState(button, appInfo, taskState);
                // 更新缓存状态（反映刷新后的 getState()）
                StoreDownloadButton.DownloadButtonState statesNow5 = button.getState();
                taskState.status = null;
                taskState.buttonState = statesNow5;
                taskState.statusMessage = null;
            }

            // Other ordinals are ignored and leave the session and its cache untouched.
            default -> {
            }
        }
    }

}
