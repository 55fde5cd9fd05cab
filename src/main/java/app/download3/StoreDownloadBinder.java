package app.download3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.callback.AppEventListener;
import app.dialog.DialogShower;
import app.util4.ToastHelper;
import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Store 商品下载按钮绑定器
 * 所有耗时操作（文件校验）均在后台线程执行。
 */
public final class StoreDownloadBinder {

    /** Tag key: bind id of the app currently bound to the button */
    private static final int TAG_BIND_ID = R.id.store_download_bind_id;

    /** Tag key: stores session state for the current bind */
    private static final int TAG_SESSION = R.id.store_download_session;

    /** Tag key: stores the OnAttachStateChangeListener for cleanup */
    private static final int TAG_ATTACH_LISTENER = R.id.store_download_attach_listener;

    /** Tag key: stores the task subscription for cleanup */
    private static final int TAG_TASK_SUBSCRIPTION = R.id.store_download_task_subscription;

    /** Tag key: stores the AppInfo reference so click handlers always read the latest data */
    private static final int TAG_APP_INFO = R.id.store_download_bound_app_info;

    /**
     * Main-thread handler for timeouts and UI work. The executor is single-threaded, so APK
     * validations from all buttons run one at a time in submission order.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Background executor for file validation */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface DownloadEventListener {
    }

    /**
     * Encapsulates per-bind download session state, attached to the button as a tag.
     */
    public static final class ButtonSession {
        public boolean isPaused;
        public DownloadTask.TaskStatus task;
        /** Guards against concurrent validations of the local APK */
        public boolean isValidating;
        /** Shows INSTALL for an existing local APK even when the app is already installed */
        public boolean forceInstall;
        public StoreDownloadButton.DownloadStatus buttonState;
        /** Local APK file resolved for this session */
        public File localApk;
        /** Currently displayed progress (in-memory, not persisted) */
        public int progress;
        public int lastState;
        public String errorMessage;
        /** Task key of the download in this session */
        public String url;
        public boolean isInstalling;
    }

    /**
     * Builds the bind id (packageName:versionCode:dspCode) stored on the button,
     * used to detect callbacks that arrive after the button was rebound.
     */
    public static String buildBindId(AppInfo info) {
        // Nulls become empty strings. For example, package "com.example.app", version 12 and a
        // null DSP give "com.example.app:12:", so a null DSP and an empty DSP produce the same id.
        String pkg = info.getPackageName() != null ? info.getPackageName() : "";
        String dsp = info.getDspCode() != null ? info.getDspCode() : "";
        return pkg + ":" + info.getVersionCode() + ":" + dsp;
    }

    /**
     * Compares the installed version with the target version.
     * Returns 0 when the package name is empty.
     */
    public static int compareInstalledVersion(InstallTracker manager, AppInfo info) {
        String packageName = info.getPackageName();
        // Returns 0 without querying the tracker, so an app without a package never shows OPEN or
        // UPDATE.
        if (packageName == null || packageName.isEmpty()) {
            return 0;
        }
        return manager.compareInstalled(
                info.getVersionCode(), packageName, info.getVersionName());
    }

    /**
     * Gets the store download manager from the Hilt entry point.
     */
    public static DownloadManager getStoreDownloader(Context context) {
        // Goes through the application context, so the singleton component is reached whatever
        // context is passed. Each call looks the entry point up again.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), DownloadEntryPoint.class)
                .storeDownloader();
    }

    public static AppEventListener getEventReporter(Context context) {
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), DownloadEntryPoint.class)
                .downloadEventReporter();
    }


    /**
     * Gets the installed apps manager from the Hilt entry point.
     */
    public static InstallTracker getInstalledAppsManager(Context context) {
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), DownloadEntryPoint.class)
                .installedAppsManager();
    }

    /**
     * Determines if the button's bindId is stale: it is absent or no longer matches the given bindId.
     */
    public static boolean isBindingStale(StoreDownloadButton button, String bindId) {
        Object stored = button.getTag(TAG_BIND_ID);
        // A button with no bind id counts as stale, so an unbound button ignores all callbacks.
        // bindId must not be null.
        return stored == null || !bindId.equals(stored);
    }

    /**
     * Reports a download event.
     */
    public static void reportEvent(Context context, AppInfo info, int event, String traceId) {
        AppEventListener reporter = getEventReporter(context);
        reporter.onProgress(traceId, info, event);
    }

    /**
     * Reports a download event with progress and task key.
     */
    public static void reportEventWithProgress(Context context, AppInfo info, int event,
                                                String traceId, int progress, String url) {
        AppEventListener reporter = getEventReporter(context);
        reporter.onRewardGranted(info, event, traceId, progress, url);
    }

    /**
     * Install success is reported before the launch attempt. The detail-view report and the
     * newbie-task callback follow only a successful launch, and failures in the callback are
     * swallowed.
     */
    public static void launchInstalledApp(Context context, AppInfo info, boolean skipDetailReport) {
        String packageName = info.getPackageName();
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        AppEventListener reporter = getEventReporter(context);
        reporter.onInstallSuccess(info);
        boolean launched = EntryPointAccessors.fromApplication(context.getApplicationContext(),
                        DownloadEntryPoint.class)
                .externalAppLauncher().launchPackage(context, packageName);
        if (launched) {
            getEventReporter(context).onDetailView(info);
            if (!skipDetailReport) {
                try {
                    EntryPointAccessors.fromApplication(context.getApplicationContext(),
                                    DownloadEntryPoint.class)
                            .newbieTaskExecutionTracker()
                            .onRewardReceived(packageName, info.getRawDspParams(), info.getIconUrl());
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Unbinds the button by clearing all data tags and callback references.
     */
    public static void unbindButton(StoreDownloadButton button) {
        // Ends the task subscription and removes the attach listener before clearing the bind id
        // tag. Once the tag is cleared, isBindingStale is true for every pending callback from
        // this bind.
        Objects.toString(button.getTag(TAG_BIND_ID));
        Object attachListener = button.getTag(TAG_ATTACH_LISTENER);
        if (attachListener instanceof View.OnAttachStateChangeListener) {
            button.removeOnAttachStateChangeListener(
                    (View.OnAttachStateChangeListener) attachListener);
        }
        button.setTag(TAG_ATTACH_LISTENER, null);
        Object subscription = button.getTag(TAG_TASK_SUBSCRIPTION);
        if (subscription instanceof DownloadManager2.VoidCallback) {
            ((DownloadManager2.VoidCallback) subscription).onComplete();
        }
        button.setTag(TAG_TASK_SUBSCRIPTION, null);
        button.setTag(TAG_BIND_ID, null);
        button.setTag(TAG_SESSION, null);
        button.setTag(TAG_APP_INFO, null);
        button.setOnActionListener(null);
    }

    /**
     * Binds an app to the store download button without listeners.
     */
    public final void bind(StoreDownloadButton button, AppInfo info) {
        bindWithListener(button, info, null, null, null, false, false);
    }

    /**
     * Binds an app to the store download button: sets the state from the installed
     * version and the local APK, and installs the click handler.
     *
     * @param forceInstall show INSTALL for an existing local APK even when the app is installed
     */
    public final void bindWithListener(final StoreDownloadButton button, final AppInfo info,
                                 Runnable onClick,
                                 AdapterListener projectListener,
                                 Runnable onInstallComplete, boolean skipDetailReport, boolean forceInstall) {
        // Unbinding first makes callbacks from the previous bind stale before the new bind id is
        // stored.
        unbindButton(button);
        final String bindId = buildBindId(info);
        final ButtonSession session = new ButtonSession();
        session.progress = 0;
        session.lastState = Integer.MIN_VALUE;
        session.forceInstall = forceInstall;
        info.getPackageName();
        info.getVersionCode();
        // The bind id and session are set before the WeChat branch. WeChat buttons therefore keep
        // them, but get no AppInfo tag, attach listener or task subscription.
        button.setTag(TAG_BIND_ID, bindId);
        button.setTag(TAG_SESSION, session);

        String appType = info.getAppType();
        if (appType != null && appType.equalsIgnoreCase("wechat")) {
            button.setState(StoreDownloadButton.DownloadStatus.OPEN);
            button.setOnActionListener(new DownloadClickHandler(this, button, info, onClick));
            return;
        }

        // Store the entity reference so the click handler always uses the latest data
        button.setTag(TAG_APP_INFO, info);

        // Remove any OnAttachStateChangeListener from previous binds
        Object oldListener = button.getTag(TAG_ATTACH_LISTENER);
        if (oldListener instanceof View.OnAttachStateChangeListener) {
            button.removeOnAttachStateChangeListener(
                    (View.OnAttachStateChangeListener) oldListener);
        }
        button.setTag(TAG_ATTACH_LISTENER, null);

        DownloadButtonAttachListener attachListener = new DownloadButtonAttachListener(this);
        // Kept in a tag so unbindButton can remove it later.
        button.addOnAttachStateChangeListener(attachListener);
        button.setTag(TAG_ATTACH_LISTENER, attachListener);

        // Set state based on installed version and local APK
        updateButtonState(button, info, session);

        // Subscribe to the task store right away only if already attached
        if (button.isAttachedToWindow()) {
            // Only reached while attached. subscribeTask's own tag check keeps any later call from
            // subscribing twice.
            subscribeTask(button, info, session, bindId);
        }

        button.setOnActionListener(new DownloadStateHandler(this, button, info, session, bindId,
                onClick, projectListener, onInstallComplete, skipDetailReport));
    }

    /**
     * Starts the download after the cellular network check.
     */
    public final void startDownloadFlow(StoreDownloadButton button, final AppInfo info,
                                   final ButtonSession session, final String bindId,
                                   final DownloadEventListener projectListener,
                                   Runnable onClick) {
        // onClick runs before the cellular check, even when the user then declines.
        if (onClick != null) {
            onClick.run();
        }

        final DownloadManager storeDownloader = getStoreDownloader(button.getContext());

        storeDownloader.isCellularBlocked();

        ConfirmDownloadCallback callback = new ConfirmDownloadCallback(this, button, info, session, bindId, projectListener, storeDownloader);

        // The outcome of the check is delivered to ConfirmDownloadCallback.
        CellularDownloadGuard.checkCellularDownload(button.getContext(), callback, storeDownloader);
    }

    /**
     * Validates the local APK on the background executor behind a processing overlay.
     * Falls back to the download state when the file no longer exists.
     * Guarded by isValidating to prevent concurrent validations on the same session.
     */
    public final void validateAndInstall(final StoreDownloadButton button, final AppInfo info,
                                    final ButtonSession session,
                                    final DownloadEventListener projectListener) {
        final File apk = resolveLocalApk(info, session);
        // A missing file clears the path from the session and AppInfo, then recomputes the state
        // without the INSTALL option.
        if (apk == null || !apk.exists()) {
            buildBindId(info);
            session.localApk = null;
            info.setLocalApkPath(null);
            updateWechatButtonState(button, info);
            return;
        }

        // Guard: skip if validation already in progress on this session
        if (session.isValidating) {
            buildBindId(info);
            return;
        }
        session.isValidating = true;

        final Context context = button.getContext();
        final String bindId = buildBindId(info);

        // Overlay: prevent user interaction during validation
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        // The overlay limit is 30 s and the timeout below fires at 20 s, so the timeout runs while
        // the overlay is still shown. The cleaner and the verifier share the same cancelled flag
        // and overlay.
        DialogShower.Dismissible validationOverlay = DialogShower.show(context, "install_validating", 30 * 1000L);

        // Timeout: runs if validation takes longer than 20 seconds
        DeferredAction timeoutCleaner = new DeferredAction(cancelled, validationOverlay, session, bindId, context);
        mainHandler.postDelayed(timeoutCleaner, 20 * 1000L);

        ApkVerifyRunnable callback = new ApkVerifyRunnable(this, apk, info, context, cancelled, timeoutCleaner, validationOverlay, session, bindId, button, projectListener);

        executor.execute(callback);
    }

    /**
     * Reports event 5 before the launch and the finish event after it, whatever the result. Result
     * 1 asks for WeChat, any other nonzero value shows a failure toast, and 0 shows the
     * newbie-task dialog when an app id is present.
     */
    public static void openLightGame(Context context, AppInfo info) {
        String cache = buildBindId(info);
        reportEvent(context, info, 5, cache);
        info.getAppType();
        info.getPackageName();
        int result = WeChatLauncher.launchMiniProgram(context, info.getAppId(), info.getDownloadUrl());
        if (result == 1) {
            Handler toastHandler = ToastHelper.handler;
            ToastHelper.showText(context, context.getString(R.string.store_lightgame_open_need_wechat), Toast.LENGTH_SHORT);
        } else if (result != 0) {
            Handler toastHandler = ToastHelper.handler;
            ToastHelper.showText(context, context.getString(R.string.store_lightgame_open_failed), Toast.LENGTH_SHORT);
        } else {
            String appId = info.getAppId();
            String appName = info.getAppName();
            String iconUrl = info.getIconUrl();
            if (appId != null && !appId.isEmpty()) {
                try {
                    EntryPointAccessors.fromApplication(context.getApplicationContext(), DownloadEntryPoint.class)
                            .newbieTaskExecutionTracker().showDialog(appId, appName, iconUrl);
                } catch (Exception ignored) {
                }
            }
        }
        AppEventListener reporter = getEventReporter(context);
        reporter.onDownloadFinish(info, cache);
    }

    /**
     * Updates button state from the installed version and the local APK.
     * A local APK shows INSTALL, unless the app is installed (version relation 1)
     * and forceInstall is off; otherwise 2 shows UPDATE, 1 shows OPEN, and the rest DOWNLOAD.
     */
    public static void updateButtonState(StoreDownloadButton button, AppInfo info, ButtonSession session) {
        InstallTracker installedManager = getInstalledAppsManager(button.getContext());
        int versionRel = compareInstalledVersion(installedManager, info);

        // && binds tighter than ||, so this reads (!forceInstall && versionRel == 1) || no local
        // APK. With an APK present: installed with force off gives OPEN, force on gives INSTALL,
        // and versionRel 2 gives INSTALL. resolveLocalApk runs only when the left side is false,
        // so its cache updates happen only then.
        if (!session.forceInstall && versionRel == 1 || resolveLocalApk(info, session) == null) {
            if (versionRel == 2) {
                button.setState(StoreDownloadButton.DownloadStatus.UPDATE);
                buildBindId(info);
                Objects.toString(button.getState());
                return;
            }
            if (versionRel == 1) {
                button.setState(StoreDownloadButton.DownloadStatus.OPEN);
                buildBindId(info);
                Objects.toString(button.getState());
                return;
            }

            // No installed app and no local APK - show download button
            button.setState(StoreDownloadButton.DownloadStatus.DOWNLOAD);
            buildBindId(info);
            Objects.toString(button.getState());
            return;
        }

        // Install-ready: local file exists, show install button
        button.setState(StoreDownloadButton.DownloadStatus.INSTALL);
        buildBindId(info);
        Objects.toString(button.getState());
    }

    /**
     * Shows OPEN for WeChat mini games; otherwise UPDATE, OPEN or DOWNLOAD
     * from the installed version comparison.
     */
    public static void updateWechatButtonState(StoreDownloadButton button, AppInfo info) {
        // Never shows INSTALL, unlike updateButtonState.
        String appType = info.getAppType();
        StoreDownloadButton.DownloadStatus openedState = StoreDownloadButton.DownloadStatus.OPEN;
        // Light games open WeChat directly, no local APK download needed
        if (appType != null && appType.equalsIgnoreCase("wechat")) {
            button.setState(openedState);
            buildBindId(info);
            Objects.toString(button.getState());
            return;
        }
        InstallTracker installedManager = getInstalledAppsManager(button.getContext());
        int versionRel = compareInstalledVersion(installedManager, info);
        if (versionRel == 2) {
            button.setState(StoreDownloadButton.DownloadStatus.UPDATE);
            buildBindId(info);
            Objects.toString(button.getState());
        } else if (versionRel == 1) {
            button.setState(openedState);
            buildBindId(info);
            Objects.toString(button.getState());
        } else {
            button.setState(StoreDownloadButton.DownloadStatus.DOWNLOAD);
            buildBindId(info);
            Objects.toString(button.getState());
        }
    }

    /**
     * Subscribes the button to the task store for progress updates.
     * Skips when the button already holds a subscription.
     */
    public final void subscribeTask(StoreDownloadButton button, AppInfo info,
                               ButtonSession session, String bindId) {
        // Already subscribed? Skip.
        if (button.getTag(TAG_TASK_SUBSCRIPTION) instanceof DownloadManager2.VoidCallback) {
            return;
        }

        Context context = button.getContext();
        DownloadManager2 taskStore = EntryPointAccessors.fromApplication(
                context.getApplicationContext(), DownloadEntryPoint.class).downloadTaskStore();

        DownloadStateListener guardedListener = new DownloadStateListener(this, button, bindId, info, session);

        // Loads the task store before its tasks and listener map are read.
        taskStore.ensureLoaded();
        ConcurrentHashMap listeners = taskStore.listeners;
        ((CopyOnWriteArrayList) listeners.computeIfAbsent(bindId, new ListenerListFactory())).add(guardedListener);
        DownloadTask task = (DownloadTask) taskStore.tasks.get(bindId);
        DownloadManager2.describe(task);
        CopyOnWriteArrayList keyListeners = (CopyOnWriteArrayList) listeners.get(bindId);
        if (keyListeners != null) {
            keyListeners.size();
        }
        taskStore.dispatch(new androidx.fragment.app.f_2(guardedListener, bindId, task));
        // unbindButton calls onComplete on this remover to end the subscription.
        button.setTag(TAG_TASK_SUBSCRIPTION, new KeyedListenerRemover(taskStore, bindId, guardedListener));
    }

    /**
     * Resolves the local APK file for the given entity and session.
     * Returns the file if it exists, null otherwise.
     * The in-memory session file takes priority over the entity field; when the
     * entity field is used, its file is cached in the session, and a missing file
     * clears the entity field.
     */
    public static File resolveLocalApk(AppInfo info, ButtonSession session) {
        // Runs the existence checks on the calling thread. A deleted cached file clears
        // session.localApk, and a missing entity file clears the path on info.
        if (session.localApk != null && session.localApk.exists()) {
            return session.localApk;
        }
        // Clear stale cache if file was deleted
        if (session.localApk != null) {
            session.localApk = null;
        }
        String localPath = info.getLocalApkPath();
        if (localPath == null || localPath.isEmpty()) return null;
        File f = new File(localPath);
        if (!f.exists()) {
            info.setLocalApkPath(null);
            return null;
        }
        session.localApk = f;
        return f;
    }

}
