/*
 * Bootstraps the app process. After Hilt injection it checks whether it is running in the main
 * process, migrates or wipes stored plugin package state, recovers the plugin runtime and wires
 * download and reward-task listeners. Analytics, push and conversion SDK setup waits until privacy
 * consent is given. Each SDK init is guarded by a static AtomicBoolean, so the public
 * initXIfConsented entry points can be called repeatedly. An inner activity lifecycle tracker
 * keeps created and started activity counts, which drive usage-duration start and end reports,
 * foreground and background state, and dwell-session reporting.
 */
package com.beldetix.zhuanqubao;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.analytics2.AnalyticsEventLogger;
import app.analytics2.AnalyticsTracker;
import app.device.DeviceInfoCache;
import app.deviceid.DeviceIdCallback;
import app.deviceid.DeviceIdentifier;
import app.feedback.CoinSoundPlayer;
import app.feedback.CsvTripleParser;
import app.feedback.StartupGate;
import app.foreground.AppForegroundTracker;
import app.keyvalue.KeyValueStorage;
import app.kvstore.KeyValueCache;
import app.logreport.ErrorMessageFormatter;
import app.logreport.EventChannel;
import app.logreport.LogReporter;
import app.logreport.ReceiverHandler;
import app.logreport.UsageDurationTracker;
import app.outcall2.OutcallInfo;
import app.plugin.PluginMigrationAction;
import app.plugin.PluginSdkInitializer;
import plugin.ShadowPluginBootstrap;
import app.startup2.PrivacyConsent;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.StoreEntryPoint;
import util.device.ApiCompat;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.igexin.sdk.PushManager;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.download.DownloadForegroundController;
import com.beldetix.zhuanqubao.download.ForegroundTaskCallback;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.beldetix.zhuanqubao.feature.rewards.task.InstallReadyListener;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.SessionStateRunnable;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.tencent.shadow.dynamic.host.DynamicRuntime;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.components.SingletonComponent;

import entrypoint.InitEntryPoint;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

@HiltAndroidApp
public class MoneyAppstoreApplication extends Hilt_MoneyAppstoreApplication implements Configuration.Provider, OutcallInfo {
    /**
     * Upper bound before the deferred init manager starts even if the main looper never goes idle;
     * 10000 ms is 10 seconds.
     */
    private static final long DEFERRED_INIT_FALLBACK_DELAY_MS = 10000L;

    /**
     * Static one-shot guards shared by the whole process. Each is flipped by compareAndSet before
     * its SDK init, and the push and conversion guards are reset on failure so that a later
     * consented call can retry.
     */
    private static final AtomicBoolean UMENG_INITIALIZED = new AtomicBoolean(false);
    private static final AtomicBoolean GETUI_INITIALIZED = new AtomicBoolean(false);
    private static final AtomicBoolean CONVERT_INITIALIZED = new AtomicBoolean(false);
    /**
     * Set by the first reportAppLaunch call in this process, so only that call reports a first
     * launch.
     */
    private static volatile boolean sLaunched = false;

    /**
     * Single thread, so batches of download task persistence queued from onTrimMemory run one at a
     * time in submission order.
     */
    private final ExecutorService appIoExecutor = Executors.newSingleThreadExecutor();
    private final ActivityLifecycleTracker appForegroundCallbacks = new ActivityLifecycleTracker();
    /**
     * Activities created but not yet destroyed; it is only touched from lifecycle callbacks, which
     * arrive on the main thread.
     */
    private int aliveActivityCount;
    /**
     * True between a configuration-change destroy and the next create, so the re-created activity
     * is not counted as a fresh app start.
     */
    private boolean pendingConfigRecreate;
    /**
     * Activities started but not yet stopped; its 0-to-1 and 1-to-0 transitions mark foreground
     * and background.
     */
    private int startedActivityCount;
    /**
     * Lazily parsed channel triple; volatile so the unsynchronized fast path in getChannelInfo
     * sees a fully published value.
     */
    private volatile CsvTripleParser.ParsedTriple mChannelInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Paired flags that make usage start and usage end alternate: a start is ignored until an end
     * has run, and an end is ignored unless a start is pending.
     */
    private final AtomicBoolean usageStartRequested = new AtomicBoolean(false);
    private final AtomicBoolean usageEndRequested = new AtomicBoolean(false);
    /**
     * Hilt fills the injected fields during super.onCreate(), so none of them may be read before
     * that call.
     */
    @Inject
    UsageDurationTracker usageDurationCoordinator;
    @Inject
    ExternalAppDwellCoordinator externalAppDwellCoordinator;
    @Inject
    LogReporter logReporter;
    @Inject
    AppForegroundTracker appForegroundTracker;
    @Inject
    DeviceInfoCache devicePayloadProvider;
    @Inject
    CoinSoundPlayer coinSoundPlayer;

    /**
     * The outcall sign and the target package both come from the second field of the channel
     * triple.
     */
    @Override
    public String getOutcallSign() {
        return getOutcallTargetPackage();
    }

    public String getOutcallTargetPackage() {
        return getChannelInfo().second;
    }

    @Override
    public String getOutcallType() {
        return getChannelInfo().third;
    }

    /**
     * Only the first caller to flip the flag runs the init; initConvertSdkInternal clears the flag
     * again if it throws.
     */
    private void ensureConvertSdkInitialized() {
        if (!CONVERT_INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        initConvertSdkInternal();
    }

    /**
     * If PushManager throws, the flag is cleared so a later call can retry, and the error message
     * is logged as a failed push registration. A failure while logging is swallowed.
     */
    private void ensureGeTuiInitialized() {
        if (GETUI_INITIALIZED.compareAndSet(false, true)) {
            try {
                PushManager.getInstance().initialize(this);
            } catch (Throwable e) {
                GETUI_INITIALIZED.set(false);
                try {
                    AnalyticsTracker.get(this).logPushRegisterResult(
                            e.getMessage(), false);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Unlike the push and conversion guards, this flag stays set even if initUmengInternal throws,
     * so analytics init is attempted once per process.
     */
    private void ensureUmengInitialized() {
        if (!UMENG_INITIALIZED.compareAndSet(false, true)) {
            return;
        }
        initUmengInternal();
    }

    private AppEntryPoint getAppEntryPoint() {
        return EntryPointAccessors.fromApplication(getApplicationContext(), AppEntryPoint.class);
    }

    /**
     * Double-checked lazy init. The volatile read avoids locking once the triple is parsed, and
     * the synchronized recheck makes concurrent first callers parse the channel only once.
     */
    private CsvTripleParser.ParsedTriple getChannelInfo() {
        CsvTripleParser.ParsedTriple parsedTriple = this.mChannelInfo;
        if (parsedTriple != null) {
            return parsedTriple;
        }
        synchronized (this) {
            if (this.mChannelInfo == null) {
                this.mChannelInfo = CsvTripleParser.parse(resolveRawChannel());
            }
        }
        return this.mChannelInfo;
    }

    /**
     * Falls back to "default" when the parsed first field is empty. resolveRawChannel already
     * substitutes "default" for an absent raw channel, so both layers yield the same name.
     */
    public String getAppChannel() {
        String channelName = getChannelInfo().first;
        return channelName.isEmpty() ? "default" : channelName;
    }

    /**
     * WorkManager receives a configuration built with no custom options.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .build();
    }

    /**
     * From API 28 the framework reports the process name directly; before that, the running
     * process list is scanned for this pid. Null means the name was not found, and both
     * isMainProcess and onCreate treat that as the main process.
     */
    private String getProcessNameCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getProcessName();
        }
        final int pid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info == null || info.pid != pid) {
                continue;
            }
            return info.processName;
        }
        return null;
    }

    /**
     * Static entry point usable from any component. It does nothing unless the application object
     * is this class and privacy consent has been accepted; otherwise it delegates to the one-shot
     * guard.
     */
    public static void initConvertSdkIfConsented(Context context) {
        final Context appContext = context.getApplicationContext();
        if (!(appContext instanceof MoneyAppstoreApplication)) {
            return;
        }
        if (!isPrivacyAccepted(appContext)) {
            return;
        }
        ((MoneyAppstoreApplication) appContext).ensureConvertSdkInitialized();
    }

    private void initConvertSdkInternal() {
        try {
            StartupGate.init(this);
            // StartupGate is set up first because both the OAID callback and the deferred launch
            // event go through it.
            final BDConvertConfig convertConfig = new BDConvertConfig();
            // 手动发送激活事件，延迟到 ready 后触发
            convertConfig.setAutoSendLaunchEvent(false);
            convertConfig.setEnableLog(false);
            convertConfig.setPlaySessionEnable(true);
            convertConfig.setEnableOAID(true);
            // The SDK pulls identifiers through these callbacks: the OAID from StartupGate and the
            // Android ID from the cached device info.
            convertConfig.setCustomOaidCallback(this::getConvertSdkId);
            convertConfig.setCustomAndroidIDCallback(this::getConvertDeviceId);
            convertConfig.setLifecycleCallback(new ConvertLifecycleCallback(this));
            BDConvert.INSTANCE.init(this, convertConfig);
            StartupGate.runWhenReady(() -> invokeConvertLaunchEvent(), 2000L);
        } catch (Throwable e) {
            // Any throw, including one from BDConvert.init, clears the guard so
            // initConvertSdkIfConsented can run the init again.
            CONVERT_INITIALIZED.set(false);
        }
    }

    /**
     * Same consent and application-class gate as the conversion entry point, guarding push SDK
     * init.
     */
    public static void initGeTuiIfConsented(Context context) {
        final Context appContext = context.getApplicationContext();
        if (!(appContext instanceof MoneyAppstoreApplication)) {
            return;
        }
        if (!isPrivacyAccepted(appContext)) {
            return;
        }
        ((MoneyAppstoreApplication) appContext).ensureGeTuiInitialized();
    }

    private void initOaid() {
        // Exceptions from the cache request are swallowed so that analytics init in
        // initUmengInternal still proceeds.
        try {
            StartupGate.init(this);
            // Only warms the device-id cache; the result is read later through StartupGate.
            DeviceIdentifier.requestDeviceId(getApplicationContext(), new DeviceIdCallback() {
                @Override
                public void onSuccess(String oaid) {
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void initUmeng() {
        // Umeng 日志打印
        UMConfigure.setLogEnabled(false);
        // The channel given to UMConfigure is getAppChannel(), so an unreadable channel reports as
        // "default".
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initUmengApm();
    }

    private void initUmengApm() {
        try {
            String appKey = "YOUR_UMENG_APPKEY";
            // UMCrash.init(Context, String, String) is looked up and called by reflection. Any
            // lookup or invocation failure is ignored and does not affect the UMConfigure init
            // above.
            Class[] paramTypes = {Context.class, String.class, String.class};
            UMCrash.class.getMethod("init", paramTypes).invoke(null, this, appKey, getAppChannel());
        } catch (Exception ignored) {
        }
    }

    /**
     * Same gate for analytics init; unlike the other two entry points, an exception from
     * initUmengInternal reaches the caller.
     */
    public static void initUmengIfConsented(Context context) {
        final Context appContext = context.getApplicationContext();
        if (!(appContext instanceof MoneyAppstoreApplication)) {
            return;
        }
        if (!isPrivacyAccepted(appContext)) {
            return;
        }
        ((MoneyAppstoreApplication) appContext).ensureUmengInitialized();
    }

    /**
     * Warms the device id first, then runs UMConfigure. On success, the launch and init result go
     * to both user and third-party channels. On failure, both go to the user channel only and the
     * exception is rethrown. Example: if initUmeng throws, reportAppLaunch(USER_EVENT_ONLY) runs,
     * an "error" result with the message is logged, and the caller sees the exception.
     */
    private void initUmengInternal() {
        initOaid();
        final EventChannel channel = EventChannel.USER_EVENT_AND_THIRD_PARTY;
        try {
            initUmeng();
            reportAppLaunch(channel);
            AnalyticsTracker.get(this).logUmengInitResult(
                    getProcessNameCompat(), "success", null, channel);
        } catch (Exception e) {
            reportAppLaunch(EventChannel.USER_EVENT_ONLY);
            AnalyticsTracker.get(this).logUmengInitResult(
                    getProcessNameCompat(), "error", e.getMessage(),
                    EventChannel.USER_EVENT_ONLY);
            // Rethrowing here escapes the consent callback in onCreate, so the push and conversion
            // init calls that follow it do not run on that pass.
            throw e;
        }
    }

    /**
     * A null process name counts as main, so code gated by this still runs when the name lookup
     * fails.
     */
    private boolean isMainProcess() {
        final String processName = getProcessNameCompat();
        return processName == null || processName.equals(getPackageName());
    }

    /**
     * Any exception while resolving or querying the consent manager counts as not accepted.
     */
    private static boolean isPrivacyAccepted(Context appContext) {
        try {
            PrivacyEntryPoint entryPoint = EntryPointAccessors.fromApplication(appContext, PrivacyEntryPoint.class);
            return entryPoint.privacyConsentManager().isAccepted();
        } catch (Exception e) {
            return false;
        }
    }

    private void invokeConvertLaunchEvent() {
        BDConvert.INSTANCE.sendLaunchEvent(this);
    }

    private String getConvertSdkId() {
        return StartupGate.getDeviceId(this);
    }

    private String getConvertDeviceId() {
        return devicePayloadProvider.loadInfo().androidId;
    }

    private void invokeReportUsageStart() {
        usageDurationCoordinator.start(UsageDurationModule.APP);
    }

    /**
     * Persists each non-null task from the snapshot with the flag set to true, then calls
     * awaitLoad on the store. Null entries are skipped, and any exception is dropped because this
     * runs on the IO executor.
     */
    private static void clearDownloadTasks(StoreEntryPoint entryPoint) {
        try {
            final DownloadTaskManager dm = entryPoint.downloadTaskStore();
            for (DownloadTask task : dm.snapshot()) {
                if (task == null) {
                    continue;
                }
                dm.persistTask(task, true);
            }
            dm.awaitLoad();
        } catch (Exception ignored) {
        }
    }

    private static void onGeTuiCallback(String t) {
    }

    private void initDebugToolsIfPresent() {
    }

    /**
     * Only the first call in the process passes isFirstLaunch true. The flag is set before
     * logging, so a logging failure does not make a later call report a first launch again.
     */
    private void reportAppLaunch(EventChannel channel) {
        final boolean isFirstLaunch = !sLaunched;
        sLaunched = true;
        try {
            AnalyticsTracker.get(this)
                    .logAppLaunch(isFirstLaunch, getProcessNameCompat(), getAppChannel(), channel);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs at most once per start: it needs a pending start, wins the end flag by compareAndSet,
     * then clears the start flag so the next first activity can open a new session. Example:
     * start, end, end gives one stop call; start, start, end gives one start and one stop.
     */
    private void reportUsageEndIfNeeded() {
        if (!usageStartRequested.get()) {
            return;
        }
        if (!usageEndRequested.compareAndSet(false, true)) {
            return;
        }
        usageStartRequested.set(false);
        usageDurationCoordinator.stopTracking(UsageDurationModule.APP);
    }

    /**
     * A second start before an end is ignored. Clearing the end flag re-arms
     * reportUsageEndIfNeeded, and the tracker call itself waits on StartupGate.runWhenReady.
     */
    private void reportUsageStartIfNeeded() {
        if (!usageStartRequested.compareAndSet(false, true)) {
            return;
        }
        usageEndRequested.set(false);
        StartupGate.runWhenReady(() -> invokeReportUsageStart(), 2000L);
    }

    /**
     * A ChannelReaderUtil failure, a null channel and an empty channel all resolve to "default".
     */
    private String resolveRawChannel() {
        try {
            final String channelValue = ChannelReaderUtil.getChannel(this);
            if (channelValue != null && !channelValue.isEmpty()) {
                return channelValue;
            }
        } catch (Throwable ignored) {
        }
        return "default";
    }

    /**
     * Main process only: makes the download task store load its persisted tasks at startup;
     * failures are ignored.
     */
    private void restorePersistedDownloadsIfNeeded() {
        if (!isMainProcess()) {
            return;
        }
        try {
            final StoreEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                    getApplicationContext(), StoreEntryPoint.class);
            entryPoint.storeDownloader().taskStore.ensureLoaded();
        } catch (Exception ignored) {
        }
    }

    /**
     * Both paths share initRan, so the first to claim it calls start. A throw resets the flag so
     * the other path may try again.
     */
    private void scheduleDeferredInitManagerStart() {
        final AtomicBoolean initRan = new AtomicBoolean(false);
        // Runs on the first idle pass of the main looper, with a delayed fallback
        Looper.myQueue().addIdleHandler(() -> {
            tryRunDeferredInit(initRan, "idle");
            // Returning false makes the queue drop this handler after one call.
            return false;
        });
        mainHandler.postDelayed(
                () -> tryRunDeferredInit(initRan, "fallback"),
                DEFERRED_INIT_FALLBACK_DELAY_MS);
    }

    /**
     * Main process only. The hasPending flag, and the tracker's enabled flag checked under its
     * lock, keep each listener from being added twice on repeated calls. The entry point here is
     * the download package's AppEntryPoint, not the nested one below.
     */
    private void startDownloadForegroundCoordinatorIfNeeded() {
        if (!isMainProcess()) {
            return;
        }
        try {
            final com.beldetix.zhuanqubao.download.AppEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                    getApplicationContext(), com.beldetix.zhuanqubao.download.AppEntryPoint.class);
            final DownloadForegroundController foregroundController = entryPoint.downloadForegroundController();
            if (!foregroundController.hasPending) {
                foregroundController.hasPending = true;
                foregroundController.taskStore.addListener(new ForegroundTaskCallback(0, foregroundController));
            }
            entryPoint.openAppNotifier().ensureInitialized();
            final DwellRewardTracker pendingOpenTaskCoordinator = entryPoint.pendingOpenTaskCoordinator();
            synchronized (pendingOpenTaskCoordinator) {
                if (!pendingOpenTaskCoordinator.enabled) {
                    pendingOpenTaskCoordinator.enabled = true;
                    pendingOpenTaskCoordinator.taskSource.addListener(
                            new InstallReadyListener(pendingOpenTaskCoordinator));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called on each move to the foreground. If the download manager has a main handler, the
     * fallback check is delayed 1500 ms on it; otherwise it is queued on the manager's executor at
     * once.
     */
    private void triggerSystemAbortedDownloadRestoreIfNeeded() {
        if (!isMainProcess()) {
            return;
        }
        try {
            final StoreEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                    getApplicationContext(), StoreEntryPoint.class);
            final AppDownloadManager dm = entryPoint.storeDownloader();
            final Handler mainH = dm.mainHandler;
            if (mainH != null) {
                mainH.postDelayed(() -> dm.maybeFallbackSystemAbortedDownloadsAsync(),
                        1500L);
            } else {
                dm.executor.execute(() ->
                        dm.maybeFallbackSystemAbortedDownloadsAsync());
            }
        } catch (Exception ignored) {
        }
    }

    private void tryRunDeferredInit(AtomicBoolean initRan, String reason) {
        if (!initRan.compareAndSet(false, true)) {
            return;
        }
        try {
            final InitEntryPoint provider = EntryPointAccessors.fromApplication(
                    this, InitEntryPoint.class);
            provider.initManager().start();
        } catch (Throwable ignored) {
            // Clearing the flag lets the other trigger, idle or fallback, retry. If both have
            // already fired, no further retry is scheduled.
            initRan.set(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The process name is read once here; the local isMainProcess below repeats the
        // isMainProcess() test without a second lookup.
        final String currentProcessName = getProcessNameCompat();
        int lastSeenVersion = 0;
        final boolean isMainProcess = currentProcessName == null || currentProcessName.equals(getPackageName());
        if (isMainProcess) {
            initDebugToolsIfPresent();
            // Sound loading is posted to the player's handler instead of being called inline.
            coinSoundPlayer.handler.post(coinSoundPlayer::ensureLoaded);
        }
        final AppEntryPoint appEntryPoint = getAppEntryPoint();
        final PrivacyConsent privacyConsentManager = appEntryPoint.privacyConsentManager();
        final ShadowPluginPackageManager shadowPluginPackageManager = appEntryPoint.shadowPluginPackageManager();
        final ShadowPluginController shadowPluginController = appEntryPoint.shadowPluginController();
        if (isMainProcess) {
            // Installed plugin files are dropped unless the last seen plugin version is 0 or 2
            final KeyValueStorage pkgStorage = appEntryPoint.keyValueStorage();
            final String savedVersion = pkgStorage.get("shadow_plugin_pkg", "last_seen_shadow_plugin_version");
            if (savedVersion != null) {
                final String trimmedVersion = savedVersion.trim();
                if (!trimmedVersion.isEmpty()) {
                    // -1 marks a present but unparsable value. For example, "2" parses to 2 and
                    // keeps the files, "abc" stays -1 and cleans, and "1" parses but cleans; an
                    // absent or blank value leaves 0.
                    lastSeenVersion = -1;
                    try {
                        lastSeenVersion = Integer.parseInt(trimmedVersion);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            PluginMigrationAction action = PluginMigrationAction.KEEP;
            final PluginMigrationAction cleanAction = PluginMigrationAction.CLEAN;
            // By operator precedence this reads (v < 0) || (v != 0 && v != 2): -1 and 1 clean,
            // while 0 and 2 keep.
            if (lastSeenVersion < 0 || lastSeenVersion != 0 && lastSeenVersion != 2) {
                action = cleanAction;
            }
            action.name();
            if (action == cleanAction) {
                final File pluginFile = shadowPluginPackageManager.getPluginZipFile();
                // If the zip exists but cannot be deleted, none of the remaining cleanup runs and
                // the version marker is not written, so the same check repeats on the next
                // main-process start.
                if (pluginFile.isFile() && !pluginFile.delete()) {
                    pluginFile.getAbsolutePath();
                } else {
                    // Leftovers beside the zip (.download and .asset.tmp) are removed too, each
                    // only if it is a regular file.
                    final File downloadFile = new File(pluginFile.getAbsolutePath() + ".download");
                    if (downloadFile.isFile() && !downloadFile.delete()) {
                        downloadFile.getAbsolutePath();
                    }
                    final File assetTmpFile = new File(pluginFile.getAbsolutePath() + ".asset.tmp");
                    if (assetTmpFile.isFile() && !assetTmpFile.delete()) {
                        assetTmpFile.getAbsolutePath();
                    }
                    // Installed-plugin metadata in the plugin config store, plus the package hash
                    // and source keys, are cleared before the marker is set to 2, so later starts
                    // take the keep path.
                    final KeyValueCache configStorage = shadowPluginPackageManager.prefs.prefs;
                    configStorage.delete("shadow_plugin_config", "installed_plugin_type");
                    configStorage.delete("shadow_plugin_config", "installed_version_code");
                    configStorage.delete("shadow_plugin_config", "installed_version_name");
                    configStorage.delete("shadow_plugin_config", "installed_download_url");
                    configStorage.delete("shadow_plugin_config", "installed_sha256");
                    configStorage.delete("shadow_plugin_config", "installed_file_size");
                    final KeyValueStorage packageStorage = pkgStorage;
                    packageStorage.delete("shadow_plugin_pkg", "plugin_asset_sha256");
                    packageStorage.delete("shadow_plugin_pkg", "plugin_package_source");
                    pkgStorage.put("shadow_plugin_pkg", "last_seen_shadow_plugin_version", String.valueOf(2));
                }
            } else {
                // The keep path only records version 2, which turns an absent marker into 2.
                pkgStorage.put("shadow_plugin_pkg", "last_seen_shadow_plugin_version", String.valueOf(2));
            }
            // refreshState runs after the cleanup or marker write in either branch.
            shadowPluginPackageManager.refreshState();
        }
        final String packageName = getPackageName();
        PluginSdkInitializer.init();
        // Same main-process test as above, checked against packageName.
        if (currentProcessName == null || packageName.equals(currentProcessName)) {
            try {
                final Context controllerContext = shadowPluginController.context;
                PluginSdkInitializer.init();
                try {
                    // DynamicRuntime.recoveryRuntime(Context) is called by reflection with the
                    // controller's application context. A failure is wrapped and then dropped by
                    // the outer catch, so ensurePluginManager below still runs.
                    Class[] paramTypes = {Context.class};
                    DynamicRuntime.class.getMethod("recoveryRuntime", paramTypes)
                            .invoke(null, controllerContext.getApplicationContext());
                } catch (Throwable e) {
                    throw new IllegalStateException("recover shadow runtime failed", e);
                }
            } catch (Throwable ignored) {
            }
            // Holding pluginManagerLock keeps this from interleaving with other code that
            // synchronizes on the same lock.
            synchronized (shadowPluginController.pluginManagerLock) {
                shadowPluginController.ensurePluginManager();
            }
        }
        if (isMainProcess) {
            // Only the main process tracks activities, so usage, dwell and foreground state are
            // all driven from there.
            registerActivityLifecycleCallbacks(this.appForegroundCallbacks);
        }
        // These two run before consent: download restoration and its listeners do not wait for
        // privacy acceptance.
        restorePersistedDownloadsIfNeeded();
        startDownloadForegroundCoordinatorIfNeeded();
        // Everything in this callback waits for privacy consent, and every step is gated on
        // isMainProcess, so it does nothing in other processes.
        privacyConsentManager.runWhenAccepted(() -> {
            if (isMainProcess) {
                // Plugin preparation is delayed 1500 ms on the package manager's main handler,
                // while the bootstrap starts at once.
                shadowPluginPackageManager.mainHandler.postDelayed(() -> shadowPluginPackageManager.preparePlugin(true), 1500L);
                appEntryPoint.shadowPluginBootstrap().start();
                final UsageDurationTracker usageTracker = this.usageDurationCoordinator;
                final Context applicationContext = getApplicationContext();
                // Player and reader state broadcasts feed the usage duration tracker
                final ReceiverHandler receiver = new ReceiverHandler(0, usageTracker);
                final IntentFilter filter = new IntentFilter();
                filter.addAction("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED");
                filter.addAction("com.beldetix.zhuanqubao.novel.READER_CLOSED");
                filter.addAction("com.beldetix.zhuanqubao.ixdatra.PLAYER_SUSPEND");
                filter.addAction("com.beldetix.zhuanqubao.ixdatra.PLAYER_RESUME");
                filter.addAction("com.beldetix.zhuanqubao.novel.READER_SUSPEND");
                filter.addAction("com.beldetix.zhuanqubao.novel.READER_RESUME");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ApiCompat.registerReceiverCompat(applicationContext, receiver, filter);
                } else {
                    applicationContext.registerReceiver(receiver, filter);
                }
                // Each call re-checks consent and its own one-shot flag, so calling them again
                // from elsewhere does not initialize twice.
                initUmengIfConsented(this);
                initGeTuiIfConsented(this);
                initConvertSdkIfConsented(this);
            }
        });
        if (isMainProcess) {
            // Looper.myQueue() here is the main looper's queue, because onCreate runs on the main
            // thread.
            scheduleDeferredInitManagerStart();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the UI-hidden level in the main process acts, which is when the app's UI has just
        // left view; other levels return early.
        if (level != TRIM_MEMORY_UI_HIDDEN || !isMainProcess()) {
            return;
        }
        // Each step has its own try, so a failed watch-record upload does not skip download
        // persistence.
        try {
            final IxdaTraEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                    getApplicationContext(), IxdaTraEntryPoint.class);
            entryPoint.ixdaTraResumeSyncCoordinator().uploadPendingRecords();
        } catch (Exception ignored) {
        }

        try {
            final StoreEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                    getApplicationContext(), StoreEntryPoint.class);
            // Persistence goes to the single IO thread so it stays off the main thread.
            appIoExecutor.execute(() -> {
                clearDownloadTasks(entryPoint);
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Lets the static consent check reach the Hilt consent manager without an injected instance.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface PrivacyEntryPoint {
        PrivacyConsent privacyConsentManager();
    }

    /**
     * Resolved on demand in onTrimMemory to upload pending watch records.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface IxdaTraEntryPoint {
        WatchRecordSyncer ixdaTraResumeSyncCoordinator();
    }

    /**
     * Singletons needed in onCreate and by the lifecycle tracker, resolved through
     * EntryPointAccessors rather than field injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AppEntryPoint {
        PrivacyConsent privacyConsentManager();

        ShadowPluginController shadowPluginController();

        ShadowPluginPackageManager shadowPluginPackageManager();

        ShadowPluginBootstrap shadowPluginBootstrap();

        KeyValueStorage keyValueStorage();
    }

    /**
     * Reports the SDK init outcome and event send failures to AnalyticsTracker; successful sends
     * and other errors are not reported. It keeps only the application context.
     */
    public static final class ConvertLifecycleCallback implements BDConvertLifecycleCallback {
        public final Context context;

        public ConvertLifecycleCallback(MoneyAppstoreApplication owner) {
            this.context = owner.getApplicationContext();
        }

        @Override
        public final void onInitSuccess() {
            AnalyticsTracker.get(context).logConvertInitResult(
                    "success", null);
        }

        @Override
        public final void onInitFailure(int code, Throwable error) {
            // The failure detail is "code/message"; for example, code 3 with a null error gives
            // "3/".
            AnalyticsTracker.get(context).logConvertInitResult(
                    "error",
                    code + "/" + (error != null ? error.getMessage() : ""));
        }

        @Override
        public final void onEventSendSuccess(String eventName, String s) {

        }

        @Override
        public final void onEventSendFailure(String eventName, int code, String errMsg, Throwable error) {
            // event_name and error_msg are added only when non-empty after formatting, while code
            // is always present. A fresh copy of the map is passed to logEvent.
            final AnalyticsEventLogger logger = AnalyticsTracker.get(context);
            final HashMap<String, Object> params = new HashMap<>();
            if (eventName != null && !eventName.isEmpty()) {
                params.put("event_name", eventName);
            }
            params.put("code", code);
            final String errorMessage = ErrorMessageFormatter.format(errMsg);
            if (errorMessage != null && !errorMessage.isEmpty()) {
                params.put("error_msg", errorMessage);
            }
            logger.logEvent("convert_event_failure", new HashMap<>(params), EventChannel.USER_EVENT_AND_THIRD_PARTY);
        }

        @Override
        public final void onOtherError(int i, Throwable arg1) {
        }
    }

    /**
     * Counts created and started activities to tell a real app start or exit apart from a
     * configuration-change re-creation.
     */
    public final class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        @Override
        public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            // Trace for a rotation of the only activity: the destroy leaves alive at 0 with
            // pendingConfigRecreate true. This create then sees firstActivity true but
            // recreateActivity also true, so no usage session starts, and the flag is cleared.
            final boolean firstActivity = MoneyAppstoreApplication.this.aliveActivityCount == 0;
            final boolean recreateActivity = MoneyAppstoreApplication.this.pendingConfigRecreate;
            MoneyAppstoreApplication.this.pendingConfigRecreate = false;
            MoneyAppstoreApplication.this.aliveActivityCount = MoneyAppstoreApplication.this.aliveActivityCount + 1;
            if (firstActivity && !recreateActivity) {
                // The usage start waits for privacy consent, and reportUsageStartIfNeeded ignores
                // it if a session is already open.
                MoneyAppstoreApplication.this.getAppEntryPoint().privacyConsentManager()
                        .runWhenAccepted(() -> reportUsageStartIfNeeded());
            }
        }

        @Override
        public final void onActivityDestroyed(@NonNull Activity activity) {
            // Both counters are clamped at zero, and started is capped by alive, so a destroy
            // without a matching stop cannot leave started above alive.
            MoneyAppstoreApplication.this.aliveActivityCount = Math.max(0, MoneyAppstoreApplication.this.aliveActivityCount - 1);
            MoneyAppstoreApplication.this.startedActivityCount = Math.min(
                    MoneyAppstoreApplication.this.startedActivityCount,
                    MoneyAppstoreApplication.this.aliveActivityCount);
            // A configuration-change destroy never ends the usage session; it only arms the
            // re-create flag.
            if (activity.isChangingConfigurations()) {
                MoneyAppstoreApplication.this.pendingConfigRecreate = true;
                return;
            }
            MoneyAppstoreApplication.this.pendingConfigRecreate = false;
            if (MoneyAppstoreApplication.this.aliveActivityCount == 0) {
                // Usage ends only when the last activity is finishing, not when it is destroyed
                // without finishing.
                if (activity.isFinishing()) {
                    reportUsageEndIfNeeded();
                }
            }
        }

        @Override
        public final void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public final void onActivityStarted(@NonNull Activity activity) {
            // Only the 0-to-1 transition runs the foreground work. After a configuration-change
            // stop the counter is already 0, so the restart runs this block again.
            final boolean firstForegroundActivity = MoneyAppstoreApplication.this.startedActivityCount == 0;
            MoneyAppstoreApplication.this.startedActivityCount = MoneyAppstoreApplication.this.startedActivityCount + 1;
            if (firstForegroundActivity) {
                final ExternalAppDwellCoordinator dwellCoordinator = MoneyAppstoreApplication.this.externalAppDwellCoordinator;
                synchronized (dwellCoordinator) {
                    // A stored pending session is deleted before it is reported as ended, so it is
                    // reported once. The check and the delete happen under the coordinator's
                    // monitor.
                    final ExternalAppDwellCoordinator.PendingSession session = dwellCoordinator.restorePendingSession();
                    if (session != null) {
                        dwellCoordinator.kvStore.delete("external_app_dwell", "pending_session");
                        dwellCoordinator.reportSession(UsageDurationEvent.END, session,
                                new SessionStateRunnable(dwellCoordinator, session));
                    }
                }
                final AppForegroundTracker foregroundTracker = MoneyAppstoreApplication.this.appForegroundTracker;
                foregroundTracker.isForeground = true;
                foregroundTracker.hasEnteredForeground = true;
                // Each return to the foreground also re-checks system-aborted downloads and asks
                // the log upload scheduler for an upload.
                MoneyAppstoreApplication.this.triggerSystemAbortedDownloadRestoreIfNeeded();
                MoneyAppstoreApplication.this.logReporter.uploadScheduler.requestUpload();
            }
        }

        @Override
        public final void onActivityStopped(@NonNull Activity activity) {
            // The count drops even on a configuration change, but the background handling below is
            // skipped in that case.
            MoneyAppstoreApplication.this.startedActivityCount = Math.max(0, MoneyAppstoreApplication.this.startedActivityCount - 1);
            if (activity.isChangingConfigurations()) {
                return;
            }
            // When the last started activity stops, the app counts as backgrounded. The dwell
            // session ends; a running log upload sees the background flag and ends by itself.
            if (MoneyAppstoreApplication.this.startedActivityCount == 0) {
                MoneyAppstoreApplication.this.externalAppDwellCoordinator.endSession();
                final AppForegroundTracker foregroundTracker = MoneyAppstoreApplication.this.appForegroundTracker;
                foregroundTracker.isForeground = false;
                foregroundTracker.lastBackgroundTime = System.currentTimeMillis();
            }
        }
    }
}
