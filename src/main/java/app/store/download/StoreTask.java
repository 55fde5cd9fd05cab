/*
 * Multipurpose Runnable whose kind picks one of three jobs: starting or resuming a store download,
 * trying to reuse an already downloaded APK recorded in the index, or showing the
 * multiplied-reward callout dialog. When kind 1 finds no usable cached APK, it posts a kind 0 task
 * through the manager's postToMain, so the two download kinds form a chain. Arguments are untyped
 * and cast per kind, so the constructor argument order must match what the chosen branch expects.
 */
package app.store.download;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.download.mine.Task;
import app.runner.GeneralUtils;
import download.ApkFileInfo;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetResponse;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;
import com.beldetix.zhuanqubao.feature.store.widget.banner.CalloutRewardMultipliedDialogFragment;
import com.quguo.qumiao.R;

import java.io.File;

public final class StoreTask implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public StoreTask(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
        this.arg4 = obj4;
    }

    /**
     * Always builds a kind 1 (cache-first) task, with the callback in arg3 and the file info in
     * arg4.
     */
    public StoreTask(AppDownloadManager obj, AppInfo obj2, String str, AppDownloadManager.DownloadCallback callback, ApkFileInfo apkFileInfo) {
        this.kind = 1;
        this.arg1 = obj;
        this.arg2 = obj2;
        this.arg3 = callback;
        this.arg4 = apkFileInfo;
    }

    @Override
    public final void run() {
        // 0: start or resume a download, 1: reuse a valid cached APK first, other: show the reward callout
        switch (this.kind) {
            case 0:
                AppDownloadManager downloadManager = (AppDownloadManager) arg1;
                AppInfo appInfo = (AppInfo) arg2;
                AppDownloadManager.DownloadCallback downloadCallback = (AppDownloadManager.DownloadCallback) arg3;
                ApkFileInfo apkFileInfo = (ApkFileInfo) arg4;
                String taskKey = downloadManager.taskKey(appInfo);
                // remove returns true only if the key was present. A cancel recorded before this
                // task ran is therefore consumed once and reported as a cancelled error instead of
                // starting a download.
                if (downloadManager.ignoredKeys.remove(taskKey)) {
                    downloadCallback.onError(downloadManager.appContext.getString(R.string.store_download_error_cancelled));
                    return;
                }
                final DownloadTaskManager taskStore = downloadManager.taskStore;

                String key = DownloadTaskManager.buildKey(appInfo);
                DownloadTask task = taskStore.getTask(key);
                // Starts unless the task is PAUSED without an error (paused by the user); such a
                // task gets onCanceled and is not restarted.
                if (task == null || task.state != DownloadTask.DownloadState.PAUSED || task.error != null) {
                    downloadManager.startDownload(appInfo, apkFileInfo, downloadCallback);
                    return;
                }
                downloadCallback.onCanceled();
                return;
            case 1:
                AppDownloadManager downloadManager2 = (AppDownloadManager) arg1;
                AppInfo appInfo2 = (AppInfo) arg2;
                AppDownloadManager.DownloadCallback downloadCallback2 =
                        (AppDownloadManager.DownloadCallback) arg3;
                ApkFileInfo apkFileInfo2 = (ApkFileInfo) arg4;
                DownloadTaskManager taskManager = downloadManager2.taskStore;
                ApkIndex apkIndex = downloadManager2.repository;
                // A null DSP code or package name is looked up as an empty string, the same way
                // buildTaskKey treats nulls.
                String lookupDsp = appInfo2.getDspCode() == null ? "" : appInfo2.getDspCode();
                String lookupPkg = appInfo2.getPackageName() != null ? appInfo2.getPackageName() : "";
                int lookupVer = appInfo2.getVersionCode();
                LocalApkEntry found = apkIndex.find(lookupVer, lookupPkg, lookupDsp);
                if (found != null) {
                    File repoFile = new File(found.apkPath);
                    String repoApkPath = repoFile.getAbsolutePath();
                    File repoFinal = repoFile;
                    File stalePath = repoFinal;
                    String verifyError = null;
                    // Only an existing file is verified, and verifyError stays null when it is
                    // missing. A checksum mismatch gives "verify_failed"; otherwise the install
                    // notifier's result becomes the error, where null means success.
                    if (repoFinal.exists()) {
                        boolean md5Ok = GeneralUtils.verifyFileChecksum(repoFinal,
                                appInfo2.getSize(), appInfo2.getApkMd5());
                        verifyError = !md5Ok ? "verify_failed"
                                : downloadManager2.installNotifier.install(downloadManager2.appContext,
                                repoFinal, appInfo2);
                    }
                    // stalePath is the same file as repoFinal, so this checks its existence again
                    // after verification and install. A file that is gone drops both the index
                    // entry and the task.
                    if (!stalePath.exists()) {
                        apkIndex.deleteByApkPath(stalePath.getAbsolutePath());
                        taskManager.removeTask(appInfo2);
                    } else {
                        // On success the task is marked installed with the APK path, a completion
                        // Task is posted to the main thread, and no new download is started.
                        if (verifyError == null) {
                            taskManager.markInstalled(appInfo2, null, stalePath.getAbsolutePath());
                            downloadManager2.postToMain(
                                    new Task(downloadManager2, downloadCallback2, stalePath, appInfo2, 3));
                            return;
                        }
                        // A present but failed APK is deleted along with its index entry and task,
                        // so the fresh download below cannot find it again.
                        repoApkPath = stalePath.getAbsolutePath();
                        stalePath.delete();
                        apkIndex.deleteByApkPath(stalePath.getAbsolutePath());
                        taskManager.removeTask(appInfo2);
                    }
                }
                // Reached when nothing was indexed, the file was gone, or verification or install
                // failed; each of these leads to a kind 0 start on the main thread.
                downloadManager2.postToMain(new StoreTask(downloadManager2, appInfo2, downloadCallback2, apkFileInfo2, 0));
                return;
            default:
                BannerRewardsGate rewardsGate = (BannerRewardsGate) arg1;
                FragmentActivity activity = (FragmentActivity) arg2;
                RewardsOpenTargetResponse openTargetResponse = (RewardsOpenTargetResponse) arg3;
                String dedupeKey = (String) arg4;
                // The callout is dropped silently for a null, finishing or destroyed activity.
                boolean activityValid = activity != null && !activity.isFinishing() && !activity.isDestroyed();
                if (!activityValid) {
                    return;
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                // Shown only when the state is not saved and nothing stands under the dialog's tag.
                boolean hasActive = !fm.isStateSaved();
                boolean notShowing = hasActive && fm.findFragmentByTag("callout_reward_multiplied") == null;
                if (!notShowing) {
                    return;
                }
                // Arguments travel in a Bundle, which the framework keeps when it recreates the
                // fragment.
                int points = openTargetResponse.getRewardPoints();
                double multiplier = openTargetResponse.getMultiplier();
                boolean isNewUser = openTargetResponse.getNewUser();
                CalloutRewardMultipliedDialogFragment dialog = new CalloutRewardMultipliedDialogFragment();
                Bundle args = new Bundle();
                args.putInt("arg_points", points);
                args.putDouble("arg_multiplier", multiplier);
                args.putBoolean("arg_new_user", isNewUser);
                dialog.setArguments(args);
                // showNow commits synchronously, so the tag lookup above finds this dialog on any
                // later run.
                dialog.showNow(fm, "callout_reward_multiplied");
                try {
                    StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(rewardsGate.context);
                    // The key is split at its first colon into package and task id. For example,
                    // "com.x:42:ch" gives package "com.x" and task id "42:ch". Without a colon the
                    // package is null and the whole key is the task id.
                    String pkg = dedupeKey.contains(":") ? dedupeKey.split(":", 2)[0] : null;
                    String taskId = dedupeKey.contains(":") ? dedupeKey.split(":", 2)[1] : dedupeKey;
                    analytics.reportBannerReward(openTargetResponse.getRewardPoints(), pkg, taskId);
                } catch (Exception ignore) {
                }
                // markShown runs even when analytics throws, because the try swallows any
                // Exception.
                rewardsGate.markShown(dedupeKey);
        }
    }
}
