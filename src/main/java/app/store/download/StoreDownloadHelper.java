/*
 * Static and instance helpers that tie a StoreDownloadButton to one app's download, verify-install
 * and open flows. bindWithListeners first clears any old binding. It then stores a
 * package:version:channel task key and a fresh DownloadSession as view tags, sets the initial
 * state, and subscribes to task updates while the button is attached; clearBinding removes each of
 * these tags and listeners. isBindingStale compares against the key tag to tell whether the button
 * has since been bound to another app. APK verification runs on one shared background thread, and
 * timed UI work is posted through the main-looper Handler.
 */
package app.store.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.dialog.DialogManager;
import app.feedback.ToastHelper;
import app.install.check.DownloadListener;
import app.keyvalue.ConcurrentFactory;
import app.launcher.AppLauncher;

import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.init.shadow.launcher.LauncherTask;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeDownloadClick;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerTaskRunnable;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import dwell.AppEventListener;
import dwell.LightGameListener;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds StoreDownloadButton instances to the download, install and open flows of an app.
 */
public final class StoreDownloadHelper {

    // ---- single-thread executor for background APK verification ----
    public static final ExecutorService backgroundExecutor =
            Executors.newSingleThreadExecutor();

    /**
     * Main-thread handler; verifyAndInstall posts its timeout here so the timeout runs on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---- Service accessors ----
    public static AppDownloadManager getStoreDownloader(Context context) {
        // Each accessor reaches the singleton component through the application context, so a
        // short-lived Activity context passed in is only used for the lookup.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(),
                StoreEntryPoint.class).storeDownloader();
    }

    public static DownloadListener getDownloadEventReporter(Context context) {
        return EntryPointAccessors.fromApplication(context.getApplicationContext(),
                StoreEntryPoint.class).downloadEventReporter();
    }

    public static InstallTracker getInstalledAppsManager(Context context) {
        return EntryPointAccessors.fromApplication(context.getApplicationContext(),
                StoreEntryPoint.class).installedAppsManager();
    }

    // ---- Pure utility methods (no state, no context) ----

    /** Build a task key that uniquely identifies an (app, version, channel) triple. */
    public static String buildTaskKey(AppInfo appInfo) {
        // Nulls become empty strings so every field is present. For example, package com.a,
        // version 12 and channel null give "com.a:12:".
        final String pkg = appInfo.getPackageName() != null ? appInfo.getPackageName() : "";
        final int version = appInfo.getVersionCode();
        final String channel = appInfo.getDspCode() != null ? appInfo.getDspCode() : "";
        return pkg + ":" + version + ":" + channel;
    }

    /**
     * Compare the app being shown with what is currently installed.
     *
     * @return 0 when the package name is missing, otherwise the installed apps manager's result
     */
    public static int compareWithInstalled(InstallTracker installTracker, AppInfo appInfo) {
        final String pkg = appInfo.getPackageName();
        // A missing or empty package returns 0 without asking the tracker, and both refresh
        // methods map 0 to the DOWNLOAD state.
        if (pkg == null || pkg.isEmpty()) return 0;
        return installTracker.checkInstalled(appInfo.getVersionCode(), pkg, appInfo.getVersionName());
    }

    /** Whether the installed version of the app is newer than what this slot represents. */
    public static boolean hasNewerInstalled(InstallTracker installTracker, AppInfo appInfo) {
        final String pkg = appInfo.getPackageName();
        final int thisVersionCode = appInfo.getVersionCode();
        // A slot with a null package or a version of 0 or below never counts as older, so the
        // result is false.
        if (pkg == null || thisVersionCode <= 0) return false;
        // Before the tracker has loaded, the loop sees an empty list and the result is false.
        Iterator iterator = (!installTracker.loaded ? Collections.EMPTY_LIST : installTracker.installedApps).iterator();
        // Only the first entry with a matching package name is compared
        while (iterator.hasNext()) {
            InstalledApp app = (InstalledApp) iterator.next();
            if (pkg.equals(app.packageName)) {
                // For example, installed 15 against this slot's 12 returns true, while equal
                // versions return false.
                return app.versionCode > thisVersionCode;
            }
        }
        return false;
    }

    // ---- DownloadSession: per-binding mutable state ----
    public static final class DownloadSession {
        public boolean paused;
        public boolean canceled;
        public DownloadTask.DownloadState status;
        public int progressPercent;
        public int lastProgressValue;
        public String statusMessage;
        /**
         * The APK found by resolveLocalApk is cached here and cleared once the file disappears.
         */
        public File localApk;
        public String taskKey;
        public DownloadButtonState buttonState;
        /**
         * When true, an installed app (comparison 1) shows UPDATE instead of OPEN unless the
         * installed copy is newer than this slot.
         */
        public boolean upgradeMode;
        /**
         * Guards verifyAndInstall against starting a second verification while one is running.
         */
        public boolean verifying;
        public boolean resumeRequested;
        public boolean retryOnQueued;
        public boolean retryOnCanceled;
        public int reportedPhase;
    }

    // ---- State machine ----
    public static void refreshState(StoreDownloadButton button, AppInfo appInfo,
            DownloadSession session) {
        // Picks the button state from the install comparison and any local APK. A local APK gives
        // INSTALL, except when the comparison is 1 outside upgrade mode. Otherwise 2 gives UPDATE,
        // 1 gives OPEN or UPDATE, and anything else gives DOWNLOAD.
        final Context context = button.getContext();
        final InstallTracker installTracker = getInstalledAppsManager(context);
        final int compare = compareWithInstalled(installTracker, appInfo);

        // Without upgrade mode an installed app shows its install status even if a local APK exists
        final boolean sameOrOlder = compare == 1;
        // resolveLocalApk runs only when the first half is false, so outside upgrade mode with
        // comparison 1 the local file is not checked. For example, upgradeMode false with
        // comparison 1 gives OPEN. upgradeMode true with comparison 1 and an APK present gives
        // INSTALL.
        if ((!session.upgradeMode && sameOrOlder) || resolveLocalApk(appInfo, session) == null) {
            if (compare == 2) {
                button.setState(DownloadButtonState.UPDATE);
                buildTaskKey(appInfo);
                Objects.toString(button.getState());
            } else if (compare == 1) {
                // In upgrade mode, an installed package shows OPEN only if its installed version
                // is newer than this slot's; otherwise it shows UPDATE.
                final DownloadButtonState state = !session.upgradeMode || hasNewerInstalled(installTracker, appInfo)
                        ? DownloadButtonState.OPEN
                        : DownloadButtonState.UPDATE;
                button.setState(state);
                buildTaskKey(appInfo);
                Objects.toString(button.getState());
            } else {
                button.setState(DownloadButtonState.DOWNLOAD);
                buildTaskKey(appInfo);
                Objects.toString(button.getState());
            }
            return;
        }

        // Local APK verified to exist
        final DownloadButtonState state = DownloadButtonState.INSTALL;
        button.setState(state);
        buildTaskKey(appInfo);
        Objects.toString(button.getState());
    }

    /** Resolve local APK, clearing stale/deleted path and caching result. */
    public static File resolveLocalApk(AppInfo appInfo, DownloadSession session) {
        // Tries the session cache first, then the AppInfo path. Each is cleared when its file no
        // longer exists, so later calls skip that source.
        File cached = session.localApk;
        if (cached != null && cached.exists()) return cached;
        if (cached != null) session.localApk = null;

        final String path = appInfo.getLocalApkPath();
        if (path == null || path.isEmpty()) return null;

        final File file = new File(path);
        if (!file.exists()) {
            // Clearing the AppInfo path means a deleted file is not checked again on the next
            // refresh.
            appInfo.setLocalApkPath(null);
            return null;
        }
        session.localApk = file;
        return file;
    }

    // ---- Listener reporting helpers ----
    /** Whether the current binding is stale (button was re-bound to another app). */
    public static boolean isBindingStale(StoreDownloadButton button, String taskKey) {
        // The bind tag holds the task key set by bindWithListeners and removed by clearBinding. A
        // null tag, meaning the button is unbound, also counts as stale.
        final Object currentTag = button.getTag(R.id.store_download_bind_id);
        return currentTag == null || !taskKey.equals(currentTag);
    }

    /**
     * reportEvent goes through onStatusChanged; reportEventDetailed adds an error code and message
     * and goes through onStatusReport.
     */
    public static void reportEvent(Context context, AppInfo appInfo, int state, String taskKey) {
        getDownloadEventReporter(context).onStatusChanged(taskKey, appInfo, state);
    }

    public static void reportEventDetailed(Context context, AppInfo appInfo, int state,
            String taskKey, int errorCode, String message) {
        getDownloadEventReporter(context).onStatusReport(appInfo, state, taskKey, errorCode, message);
    }

    // ---- App open helpers ----

    public static void openApp(Context context, AppInfo appInfo, boolean newUser) {
        final String pkg = appInfo.getPackageName();
        // Without a package nothing is reported or launched.
        if (pkg == null || pkg.isEmpty()) return;
        // onDownloadPause is reported before the launch attempt, and onDownloadRetry is reported
        // only when launchPackage returns true.
        getDownloadEventReporter(context).onDownloadPause(appInfo);
        final AppLauncher externalAppLauncher =
                EntryPointAccessors.fromApplication(context.getApplicationContext(),
                        StoreEntryPoint.class).externalAppLauncher();
        if (externalAppLauncher.launchPackage(context, pkg)) {
            getDownloadEventReporter(context).onDownloadRetry(appInfo);
            // Open tracking is skipped when newUser is true. Any exception from the cast or the
            // tracker is swallowed so it cannot fail the launch.
            if (!newUser) {
                try {
                    ((AppEventListener) EntryPointAccessors.fromApplication(context.getApplicationContext(),
                            StoreEntryPoint.class).newbieTaskExecutionTracker()).onAppOpened(pkg, appInfo.getRawDspParams(), appInfo.getIconUrl());
                } catch (Exception ignore) {
                    // Tracking failures are ignored
                }
            }
        }
    }

    public static void openLightGame(Context context, AppInfo appInfo) {
        // One task key serves both the event report at the start and the onInstallSuccess report
        // at the end.
        final String taskKey = buildTaskKey(appInfo);

        reportEvent(context, appInfo, 5, taskKey);

        // Launch the light game with its app id and download url
        final String appType = appInfo.getAppType();
        final String pkg = appInfo.getPackageName();

        final int result = WeChatMiniProgramLauncher.launchMiniProgram(
                context, appInfo.getAppId(), appInfo.getDownloadUrl());
        // Result 1 shows the need-WeChat toast, and other non-zero results show a generic failure
        // toast. Only 0 leads to the opened-game tracking, which also needs a non-empty app id.
        if (result == 1) {
            ToastHelper.showToast(context, context.getString(R.string.store_lightgame_open_need_wechat), 0);
        } else if (result != 0) {
            ToastHelper.showToast(context, context.getString(R.string.store_lightgame_open_failed), 0);
        } else {
            String appId = appInfo.getAppId();
            String appName = appInfo.getAppName();
            String iconUrl = appInfo.getIconUrl();
            if (appId != null && !appId.isEmpty()) {
                try {
                    ((LightGameListener) EntryPointAccessors.fromApplication(context.getApplicationContext(),
                            StoreEntryPoint.class).newbieTaskExecutionTracker()).onLightGameOpened(appId, appName, iconUrl);
                } catch (Exception ignore) {
                    // Tracking failures are ignored
                }
            }
        }

        // onInstallSuccess is reported after every launch attempt, whatever the result.
        getDownloadEventReporter(context).onInstallSuccess(appInfo, taskKey);
    }

    /**
     * Refresh button state from the install status, without looking at a local APK.
     */
    public static void refreshButtonState(StoreDownloadButton button, AppInfo appInfo,
            DownloadSession session) {
        // WeChat apps always show OPEN
        final String appType = appInfo.getAppType();
        // Unlike refreshState, this never looks at a local APK, so INSTALL cannot result here. An
        // app type of "wechat" in any letter case always gets OPEN.
        if (appType != null && appType.equalsIgnoreCase("wechat")) {
            button.setState(DownloadButtonState.OPEN);
            buildTaskKey(appInfo);
            Objects.toString(button.getState());
            return;
        }

        // Normal version-comparison flow
        final Context context = button.getContext();
        final InstallTracker installTracker = getInstalledAppsManager(context);
        final int compare = compareWithInstalled(installTracker, appInfo);

        if (compare == 2) {
            button.setState(DownloadButtonState.UPDATE);
            buildTaskKey(appInfo);
            Objects.toString(button.getState());
        } else if (compare == 1) {
            // This is the same rule as refreshState written the other way round: upgrade mode
            // without a newer installed copy gives UPDATE.
            final DownloadButtonState state = session.upgradeMode
                     && !hasNewerInstalled(installTracker, appInfo)
                    ? DownloadButtonState.UPDATE
                    : DownloadButtonState.OPEN;
            button.setState(state);
            buildTaskKey(appInfo);
            Objects.toString(button.getState());
        } else {
            button.setState(DownloadButtonState.DOWNLOAD);
            buildTaskKey(appInfo);
            Objects.toString(button.getState());
        }
    }

    // ---- Public listener contract ----
    public interface StoreDownloadListener {

    }

    // ---- Attach: bind the controller to a button ----
    public final void bindButton(StoreDownloadButton button, AppInfo appInfo) {
        // Binds with no callbacks, no force flag and upgrade mode off.
        bindWithListeners(button, appInfo, null, null, null, false, false);
    }

    // ---- Unbind the controller from a button ----
    public static void clearBinding(StoreDownloadButton button) {
        final Object existingTag = button.getTag(R.id.store_download_bind_id);

        // Detach AttachStateChangeListener
        final Object attachListener = button.getTag(R.id.store_download_attach_listener);
        // Each tag is type-checked before use, so a missing or foreign tag is simply cleared.
        if (attachListener instanceof View.OnAttachStateChangeListener) {
            button.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) attachListener);
        }
        button.setTag(R.id.store_download_attach_listener, null);

        // Unsubscribe observer from task
        Object subscription = button.getTag(R.id.store_download_task_subscription);
        // Unsubscribing keeps the old observer from updating the button after it is re-bound.
        if (subscription instanceof DownloadTaskManager.VoidCallback) {
            ((DownloadTaskManager.VoidCallback) subscription).unsubscribe();
        }
        button.setTag(R.id.store_download_task_subscription, null);

        // Clearing the key tag makes isBindingStale return true for anything still holding the old
        // key.
        button.setTag(R.id.store_download_bind_id, null);
        button.setTag(R.id.store_download_session, null);
        button.setTag(R.id.store_download_bound_app_info, null);
        button.setOnActionListener(null);
    }

    // ---- 核心绑定：配置按钮 + 注册并发安全的 DOWNLOAD 任务订阅 ----
    /** 绑定按钮并配置外部监听器。 */
    public final void bindWithListeners(StoreDownloadButton button,
            AppInfo appInfo,
            Runnable adapterCallback,
            MultiCallbackAdapter callback,
            Runnable onInstallSuccess,
            boolean canForce,
            boolean upgradeMode) {
        // Clearing first removes the previous app's listener and subscription, so a recycled
        // button never carries two bindings.
        clearBinding(button);

        final String taskKey = buildTaskKey(appInfo);

        // Initialise the session
        final DownloadSession session = new DownloadSession();
        session.progressPercent = 0;
        // Starts below any real progress value.
        session.lastProgressValue = Integer.MIN_VALUE;
        session.upgradeMode = upgradeMode;
        appInfo.getPackageName();
        appInfo.getVersionCode();

        // The key and session tags are set before the wechat early return, so wechat bindings can
        // still be cleared and checked for staleness.
        button.setTag(R.id.store_download_bind_id, taskKey);
        button.setTag(R.id.store_download_session, session);

        // WeChat apps show OPEN
        final String appType = appInfo.getAppType();
        // Wechat apps get OPEN and a click handler only, with no app-info tag, attach listener or
        // task subscription.
        if (appType != null && appType.equalsIgnoreCase("wechat")) {
            button.setState(DownloadButtonState.OPEN);
            button.setOnActionListener(new StoreHomeDownloadClick(this, button, appInfo, adapterCallback));
            return;
        }

        // Store the bound AppInfo on the button
        button.setTag(R.id.store_download_bound_app_info, appInfo);

        // Any earlier attach listener is removed before the new one is added, so listeners never
        // stack on the view.
        final Object existingAttach = button.getTag(R.id.store_download_attach_listener);
        if (existingAttach instanceof View.OnAttachStateChangeListener) {
            button.removeOnAttachStateChangeListener(
                    (View.OnAttachStateChangeListener) existingAttach);
        }
        button.setTag(R.id.store_download_attach_listener, null);

        // Listen for attach state changes
        final View.OnAttachStateChangeListener attachListener =
                new DownloadButtonAttachListener(this);
        button.addOnAttachStateChangeListener(attachListener);
        button.setTag(R.id.store_download_attach_listener, attachListener);

        // Initial state
        refreshState(button, appInfo, session);

        // If already attached, subscribe to task updates now
        if (button.isAttachedToWindow()) {
            subscribeToTask(button, appInfo, session, taskKey);
        }
        // The click handler is installed last, once the session, state and any subscription are in
        // place.
        button.setOnActionListener(new DownloadButtonClickHandler(
                this, button, appInfo, session, taskKey,
                adapterCallback, callback, onInstallSuccess, canForce));
    }

    // ---- 安装验证逻辑：本地文件查找 → 后台校验与安装 ----
    public final void verifyAndInstall(StoreDownloadButton button,
            AppInfo appInfo,
            DownloadSession session,
            StoreDownloadListener callback) {
        // With no local APK, verification is skipped. The cached path is cleared on both the
        // session and the AppInfo, and the button falls back to install-status state.
        final File localApkFile = resolveLocalApk(appInfo, session);
        if (localApkFile == null || !localApkFile.exists()) {
            // No usable local APK: clear the cached path and show the install status
            buildTaskKey(appInfo);
            session.localApk = null;
            appInfo.setLocalApkPath(null);
            refreshButtonState(button, appInfo, session);
            return;
        }

        // Prevent concurrent verify + install
        if (session.verifying) {
            buildTaskKey(appInfo);
            return;
        }
        session.verifying = true;

        final Context context = button.getContext();
        final File apkRef = localApkFile;
        final String taskKeyRef = buildTaskKey(appInfo);
        // The timeout task and the background task both receive this flag, so they share one
        // completion state.
        final AtomicBoolean completed = new AtomicBoolean(false);

        // Show a dialog while verifying
        final DialogManager.DialogHandle dialogHandle =
                DialogManager.show(context, "install_validating", 30000L);

        // 20-second timeout task
        final BannerTaskRunnable timeoutTask =
                new BannerTaskRunnable(completed, dialogHandle, session, taskKeyRef, context);
        // The timeout runs on the main thread 20000 ms after posting. The single-thread executor
        // runs verifications one at a time in submission order, and each background task is also
        // given the timeout task and dialog handle.
        mainHandler.postDelayed(timeoutTask, 20000L);

        // Run verification and install on the background thread
        backgroundExecutor.execute(new ApkVerifyTask(this, apkRef, appInfo, context, completed,
                timeoutTask, dialogHandle, session, taskKeyRef, button, callback));
    }

    // ---- Download initiation: adapter callback → cellular gate ----
    public final void startDownload(StoreDownloadButton button,
            AppInfo appInfo,
            DownloadSession session,
            String taskKey,
            StoreDownloadListener callback,
            Runnable adapterCallback) {
        // The adapter callback runs first, synchronously on the caller's thread, before any
        // cellular check.
        if (adapterCallback != null) adapterCallback.run();
        final Context ctx = button.getContext();
        final AppDownloadManager downloader = getStoreDownloader(ctx);
        downloader.isCellularBlocked();
        // The gate receives the manager and a consent callback that carries this binding's button,
        // session and key.
        CellularDownloadGate.requestCellularDownload(ctx, appInfo,
                new CellularConsentDownloadCallback(this, button, appInfo,
                        session, taskKey, callback, downloader),
                downloader);
    }

    // ---- Observer subscription ----
    public final void subscribeToTask(StoreDownloadButton button,
            AppInfo appInfo,
            DownloadSession session,
            String taskKey) {

        // Guard: if already subscribed, skip to avoid duplicate listener registration.
        if (button.getTag(R.id.store_download_task_subscription)
                instanceof DownloadTaskManager.VoidCallback) {
            // A button keeps at most one subscription; subscribing again while one is stored does
            // nothing.
            return;
        }

        final Context context = button.getContext();
        final DownloadTaskManager taskManager = EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                StoreEntryPoint.class).downloadTaskStore();
        final DownloadStateListener observer = new DownloadStateListener(this, button, taskKey, appInfo, session);
        // ensureLoaded runs before the listener and task maps are read.
        taskManager.ensureLoaded();
        final ConcurrentHashMap listeners = taskManager.listenersByKey;
        final ConcurrentFactory listFactory = new ConcurrentFactory(2);
        // Added inside compute, so a concurrent unsubscribe cannot drop the list under this add.
        listeners.compute(taskKey, (k, v) -> {
            // Listeners are kept per key in a CopyOnWriteArrayList, so they can be iterated while
            // observers are added or removed.
            CopyOnWriteArrayList list = (CopyOnWriteArrayList) (v != null ? v : listFactory.apply(k));
            list.add(observer);
            return list;
        });
        // The current task, which may be null, is read after registration and is handed with the
        // observer to a task run on the main thread.
        DownloadTask registeredTask = (DownloadTask) taskManager.tasksByKey.get(taskKey);
        DownloadTaskManager.describeTask(registeredTask);
        final CopyOnWriteArrayList observers = (CopyOnWriteArrayList) listeners.get(taskKey);
        if (observers != null) observers.size();
        taskManager.runOnMain(new LauncherTask(observer, taskKey, registeredTask, 8));

        // Save a reference to the removal callback so detach can cancel the subscription.
        button.setTag(R.id.store_download_task_subscription,
                new KeyedObserverRemover(taskManager, taskKey, observer));
    }

}
