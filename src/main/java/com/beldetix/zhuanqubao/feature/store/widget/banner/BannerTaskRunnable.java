/*
 * One Runnable type whose constructor picks a behaviour code and fills four untyped slots: target,
 * payload, extra and tag. run casts those slots back according to the code. Code 0 posts a
 * StoreTask that opens a rewards target. Code 2 ends an install-verification wait, unless
 * something else has settled it first. Any other code restarts an app download through
 * AppDownloadManager. Each constructor must place its objects in the slots the matching case
 * reads, because a mismatch shows up only as a ClassCastException when run executes.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Activity;
import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetResponse;
import com.quguo.qumiao.R;

import app.dialog.DialogManager;
import app.store.download.AppDownloadManager;
import app.store.download.StoreDownloadHelper;
import app.feedback.ToastHelper;
import app.runner.DispatchRunnable;
import app.runner.DispatchTask;
import app.runner.GeneralUtils;
import app.store.download.StoreTask;
import app.update.SelfUpdateDownloader;
import download.ApkFileInfo;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable dispatching on {@code kind}: 0 opens a rewards target, 2 handles an install timeout,
 * any other kind starts an app's download again.
 */
public final class BannerTaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object tag;

    /**
     * Kind 0 constructor: the activity goes into payload and the package name into tag, matching
     * the casts in case 0.
     */
    public BannerTaskRunnable(BannerRewardsGate gate, androidx.fragment.app.FragmentActivity activity, RewardsOpenTargetResponse spec, String packageName) {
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
                Activity activity = (androidx.fragment.app.FragmentActivity) payload;
                RewardsOpenTargetResponse spec = (RewardsOpenTargetResponse) extra;
                String packageName = (String) tag;
                // Posting to the decor view defers the StoreTask to the main thread's queue, after
                // the current work. The task is built with its own behaviour code 2.
                activity.getWindow().getDecorView().post(new StoreTask(gate, activity, spec, packageName, 2));
                return;
            }
            // case 1 (self-update file check: UpdateDownloadListener.outer/activeTask/dispatch exist nowhere) dropped: SelfUpdateDownloader.onCompleted does it, and nothing builds kind 1.
            case 2: {
                AtomicBoolean settled = (AtomicBoolean) target;
                DialogManager.DialogHandle dialog = (DialogManager.DialogHandle) payload;
                StoreDownloadHelper.DownloadSession session = (StoreDownloadHelper.DownloadSession) extra;
                Context context = (Context) tag;
                // The AtomicBoolean is shared with whatever else can settle the same install wait.
                // Only the caller that flips it from false to true acts, so a timeout after
                // success, or a success after timeout, does nothing.
                if (settled.compareAndSet(false, true)) {
                    dialog.dismiss();
                    // The session's verifying flag is cleared before the user is told to download
                    // again.
                    session.verifying = false;
                    ToastHelper.showToastRes(context, R.string.store_install_failed_redownload, 0);
                }
                return;
            }
            default: {
                // Posted by app.task.DispatchRunnable kind 21: starts the download rebuilt from a
                // stored record again. (The older start path, with cancelledKeys/events/start(app,
                // task, mode), exists nowhere.)
                AppDownloadManager manager = (AppDownloadManager) target;
                AppInfo appInfo = (AppInfo) payload;
                ApkFileInfo info = (ApkFileInfo) extra;
                // The no-op callback means nothing is reported back to this runnable about the
                // restarted download.
                manager.startDownload(appInfo, info, AppDownloadManager.noOpCallback);
                return;
            }
        }
    }

    /**
     * Generic constructor with an explicit kind. For the default kind, target must be an
     * AppDownloadManager, payload an AppInfo and extra an ApkFileInfo, so the AppInfo passed must
     * also be Serializable.
     */
    public BannerTaskRunnable(Object target, Serializable payload, String tag, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.tag = tag;
        this.extra = extra;
    }

    /**
     * Kind 2 constructor. The String argument is not stored, and the Context goes into tag, where
     * case 2 reads it back.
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
