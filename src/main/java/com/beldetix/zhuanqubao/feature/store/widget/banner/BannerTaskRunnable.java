package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Activity;
import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetResponse;
import com.quguo.qumiao.R;

import app.dialog.DialogManager;
import app.store.download.AppDownloadManager;
import app.store.download.StoreDownloadHelper;
import download.StoreTaskRunnable;
import app.feedback.ToastHelper;
import app.runner.DispatchRunnable;
import app.runner.DispatchTask;
import app.runner.GeneralUtils;
import app.store.download.StoreTask;
import app.update.SelfUpdateDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable dispatching on {@code kind}: 0 opens a rewards target, 1 checks a downloaded file,
 * 2 handles an install timeout, any other kind cancels or starts an app task.
 */
public final class BannerTaskRunnable implements Runnable {

    /**
     * Picks the branch in run(). Each other field is cast to a type chosen by this value, so the
     * constructor used must match the kind.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object tag;

    /**
     * Kind 0. The activity goes in payload, the response in extra and the package name in tag.
     */
    public BannerTaskRunnable(BannerRewardsGate gate, androidx.fragment.app.r_2 activity, RewardsOpenTargetResponse spec, String packageName) {
        this.kind = 0;
        this.target = gate;
        this.payload = activity;
        this.extra = spec;
        this.tag = packageName;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                BannerRewardsGate gate = (BannerRewardsGate) target;
                Activity activity = (androidx.fragment.app.r_2) payload;
                RewardsOpenTargetResponse spec = (RewardsOpenTargetResponse) extra;
                String packageName = (String) tag;
                // Posted to the decor view, so the work runs on the activity's UI thread.
                activity.getWindow().getDecorView().post(new StoreTaskRunnable(gate, activity, spec, packageName, 2));
                return;
            }
            case 1: {
                SelfUpdateDownloader.UpdateDownloadListener listener = (SelfUpdateDownloader.UpdateDownloadListener) target;
                File file = (File) payload;
                String expected = (String) tag;
                SelfUpdateDownloader.ProgressTaskListener progressListener = (SelfUpdateDownloader.ProgressTaskListener) extra;
                SelfUpdateDownloader downloader = listener.outer;
                // The active task is cleared whatever the verification result.
                boolean verified = GeneralUtils.verifyFile(file, null, expected);
                downloader.activeTask.set(null);
                if (!verified) {
                    file.getAbsolutePath();
                    // A file that fails verification is deleted before the failure is dispatched.
                    file.delete();
                    downloader.dispatch(new DispatchRunnable(18, progressListener));
                } else {
                    file.getAbsolutePath();
                    downloader.dispatch(new DispatchTask(downloader, progressListener, file, 6));
                }
                return;
            }
            case 2: {
                AtomicBoolean settled = (AtomicBoolean) target;
                DialogManager.DialogHandle dialog = (DialogManager.DialogHandle) payload;
                StoreDownloadHelper.DownloadSession session = (StoreDownloadHelper.DownloadSession) extra;
                Context context = (Context) tag;
                // Only the first run to flip settled dismisses the dialog and shows the toast. Any
                // later run does nothing.
                if (settled.compareAndSet(false, true)) {
                    dialog.dismiss();
                    session.verifying = false;
                    ToastHelper.showToastRes(context, R.string.store_install_failed_redownload, 0);
                }
                return;
            }
            default: {
                AppDownloadManager manager = (AppDownloadManager) target;
                AppInfo appInfo = (AppInfo) payload;
                String name = (String) tag;
                StoreTask task = (StoreTask) extra;
                String taskKey = manager.taskKey(appInfo);
                // A cancel recorded for this key wins over starting. Removing the key consumes it,
                // so a later run starts normally.
                if (manager.cancelledKeys.remove(taskKey)) {
                    manager.events.onCancelled(name);
                } else {
                    manager.start(appInfo, task, AppDownloadManager.DEFAULT_MODE);
                }
                return;
            }
        }
    }

    /**
     * General form. kind decides how target, payload, tag and extra are read.
     */
    public BannerTaskRunnable(Object target, Serializable payload, String tag, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.tag = tag;
        this.extra = extra;
    }

    /**
     * Kind 2. The String argument is not stored.
     */
    public BannerTaskRunnable(AtomicBoolean settled, DialogManager.DialogHandle dialog,
            StoreDownloadHelper.DownloadSession session, String unused, Context context) {
        this.kind = 2;
        this.target = settled;
        this.payload = dialog;
        this.extra = session;
        this.tag = context;
    }
}
