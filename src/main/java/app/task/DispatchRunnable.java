package app.task;

import app.keyvalue.KeyValueStoreImpl;
import app.logreport.UsageDurationTracker;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTaskManager;
import app.store.download.DownloadTaskRecord;
import app.store.download.InstallTracker;
import app.store.download.StoreDownloadHelper;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerTaskRunnable;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDownloadManagerViewModel;

import app.wechat.PayResult;
import app.wechat.PaymentService;

import download.ApkFileInfo;
import download.DownloadManager;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Each kind expects a fixed pair of types in target and payload, and run() casts to them
     * without checking, so a mismatched pair fails with ClassCastException only when the runnable
     * runs.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public Throwable error;

    /**
     * The kind is not validated here; a value without its own case in run() does nothing.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** Kind 11: the failed load of the Mine download lists, handed to the view model's callback. */
    public DispatchRunnable(AtomicBoolean requestFailed, MineDownloadManagerViewModel.Callback updateTask, Throwable error) {
        this.kind = 11;
        this.target = requestFailed;
        this.payload = updateTask;
        this.error = error;
    }

    // The string arguments are accepted but not used.
    public DispatchRunnable(KeyValueStoreImpl store, KeyValueEntity entity, String key, String value) {
        this.kind = 15;
        this.target = store;
        this.payload = entity;
    }

    // The helper argument is accepted but not used.
    public DispatchRunnable(StoreDownloadHelper helper, StoreDownloadButton button, String key) {
        this.kind = 19;
        this.target = button;
        this.payload = key;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                // The newbie milestone progress layout, posted by LayoutReadyListener.
                ((com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieRewardsBinder) target)
                        .layoutMilestoneProgress((uimodel.MilestoneState) payload);
                return;
            case 7:
                RewardsGetCashViewModel.startCashout(
                        (RewardsGetCashViewModel) target, (String) payload);
                break;
            case 8:
                {
                    UsageDurationTracker tracker =
                            (UsageDurationTracker) target;
                    UsageDurationTracker.UsageSession stoppedSession =
                            (UsageDurationTracker.UsageSession) payload;
                    // The check and the report happen under the tracker's lock. A session that is
                    // no longer the active one for its module is not reported.
                    synchronized (tracker) {
                        if (tracker.activeSessions.get(stoppedSession.module)
                                != stoppedSession) {
                            Objects.toString(stoppedSession.module);
                        } else {
                            tracker.reportEvent(
                                    stoppedSession.module,
                                    UsageDurationEvent.PROCESS,
                                    stoppedSession.priority,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                        }
                    }
                    break;
                }
            case 10:
                {
                    // Posted by the plugin launch watchdog once the plugin file has arrived.
                    DownloadManager.TaskRequest request = (DownloadManager.TaskRequest) target;
                    File file = (File) payload;
                    request.callback.onCompleted(file, request.taskId);
                    break;
                }
            case 11:
                {
                    AtomicBoolean requestFailed = (AtomicBoolean) target;
                    MineDownloadManagerViewModel.Callback updateTask = (MineDownloadManagerViewModel.Callback) payload;
                    // The failure is handed on only if the request has not been marked failed.
                    if (!requestFailed.get()) {
                        updateTask.onItemsFailed(error);
                    }
                    break;
                }
            case 14:
                ((PaymentService.PaymentCallback) target).onResult((PayResult) payload);
                break;
            case 15:
                {
                    KeyValueStoreImpl store = (KeyValueStoreImpl) target;
                    KeyValueEntity entity = (KeyValueEntity) payload;
                    // A failing upsert is caught here, so this runnable never throws from the
                    // store write.
                    try {
                        store.delegate.upsert(entity);
                    } catch (Exception e) {
                        e.toString();
                    }
                    break;
                }
            case 17:
                ((DownloadTaskManager.TaskListListener) target).onTasksChanged((List) payload);
                break;
            case 18:
                {
                    InstallTracker tracker = (InstallTracker) target;
                    InstallTracker.AppsListener listener = (InstallTracker.AppsListener) payload;
                    listener.onAppsLoaded(tracker.installedSnapshot);
                    break;
                }
            case 19:
                {
                    StoreDownloadButton button = (StoreDownloadButton) target;
                    String key = (String) payload;
                    // The helper is looked up from the button's context at run time.
                    StoreDownloadHelper.getStoreDownloader(button.getContext()).resume(key, false);
                    break;
                }
            case 20:
                ((AppDownloadManager.DownloadCallback) target).onError((String) payload);
                break;
            case 21:
                {
                    AppDownloadManager manager = (AppDownloadManager) target;
                    String taskId = (String) payload;
                    // The engine no longer knows the id (for example after the process was
                    // restarted). A task id with no stored record is dropped from the task store
                    // and reported as resume_missing, with the id passed as both event arguments.
                    String key = manager.resolveKey(taskId);
                    DownloadTaskRecord record = manager.scheduler.findByKey(key);
                    if (record == null) {
                        manager.taskStore.removeByPackageId(taskId);
                        manager.reportEvent("resume_missing", taskId, taskId);
                    } else {
                        String url = record.url;
                        // The AppInfo and the download request are rebuilt from the stored record,
                        // continuing its partial file, and the resume is handed to the main thread.
                        AppInfo app = new AppInfo();
                        app.setUrl(url);
                        app.setPackageName(record.packageName);
                        app.setAppName(record.appName);
                        app.setIconUrl(record.iconUrl);
                        app.setVersionCode(record.versionCode);
                        app.setDspCode(record.dspCode);
                        app.setSize(record.sizeText);
                        app.setFrom(record.from);
                        app.setTagId(record.tagId);
                        ApkFileInfo.DownloadRequestBuilder builder =
                                new ApkFileInfo.DownloadRequestBuilder(url);
                        builder.keyHash = key;
                        builder.fileName = AppDownloadManager.apkFileName(app);
                        // The stored path is the target file; a record without one gets the usual
                        // file.
                        if (record.downloadDirectory != null && !record.downloadDirectory.isEmpty()) {
                            builder.file = new File(record.downloadDirectory);
                        }
                        ApkFileInfo info = builder.build(manager.appContext);
                        manager.postToMain(new BannerTaskRunnable(manager, app, taskId, info, 3));
                    }
                    break;
                }
            // Index 10 is posted by net.zendezo.DownloadTaskListener and index 19 by
            // app.store.download.DownloadStateListener. The other indexes (recommend list build,
            // history, install task, login callback, plugin package, record and more): no call site
            // builds them any more.
        }
    }
}
