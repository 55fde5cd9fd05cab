/*
 * Tracks newbie task steps from app, light game and media task events, and starts dwell sessions
 * on ExternalAppDwellCoordinator when the steps line up. The download chain only runs while the
 * gate is prepared. Packages are first marked as download origins, then the first installed origin
 * package is locked, and opening that locked package starts a DOWNLOAD session; resetDownloadTask
 * closes the gate and clears all three. A separate single-use light game arm lets one light game
 * opening within 30 minutes start a LIGHTGAME session. Media task categories sit in a map guarded
 * by this object's monitor, and categoryOf reads them back.
 */
package com.beldetix.zhuanqubao.feature.rewards.task;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;

import javax.inject.Provider;

import dwell.AppEventListener;
import dwell.DwellCallback;
import dwell.LightGameListener;
import dwell.NewbieTaskExecutionTracker;

import newbie.NewbieReporter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Newbie 任务链追踪：下载来源登记 -> 应用安装 -> 应用打开。
 */
public final class NewbieTaskTracker implements
        NewbieTaskExecutionTracker, AppEventListener, LightGameListener {

    /** 轻游戏打开任务布置后的有效期（30 分钟）。 */
    private static final long LIGHT_GAME_ARM_WINDOW_MS = 1800000L;

    /** 轻游戏打开任务的布置时刻；0 表示未布置。 */
    private volatile long lightGameTaskMarkedAt;

    /** 按 mediaTaskType 记录的非 NORMAL 任务分类。 */
    private final HashMap<Integer, DwellCallback> mediaTaskTypes = new HashMap<>();
    private final DownloadGate gate = new DownloadGate();

    /** The download chain's open/closed flag; every access holds its monitor. */
    private static final class DownloadGate {
        boolean prepared;
    }

    /**
     * The package names marked as download origins. Every access holds this
     * object's monitor.
     */
    private final HashSet<String> downloadOrigins = new HashSet<>();
    private final NewbieReporter logger;
    private final DownloadAppLock lockedApp;
    /**
     * The coordinator comes through a Provider and is fetched each time it is used, not in the
     * constructor.
     */
    private final Provider<ExternalAppDwellCoordinator> coordinatorProvider;

    public NewbieTaskTracker(NewbieReporter logger, DownloadAppLock lockedApp, Provider<ExternalAppDwellCoordinator> coordinatorProvider) {
        this.logger = logger;
        this.lockedApp = lockedApp;
        this.coordinatorProvider = coordinatorProvider;
        // All diagnostics, not only errors, go through reportError. The identity hash logged here
        // and in prepareNewbieDownloadTask shows whether events reach the same tracker instance.
        logger.reportError("Coordinator CREATED instance=" + System.identityHashCode(this), null);
    }

    @Override
    public void onAppInstalled(JsonElement requestParams, String packageName, String sourceName,
                               String appName, String icon) {
        // Installs are dropped while the gate is closed, so the required order is
        // prepareNewbieDownloadTask, then onDownloadOriginMarked, then the install. An install
        // that arrives before its origin mark is dropped.
        if (TextUtils.isEmpty(packageName) || !isDownloadPrepared()) {
            return;
        }
        boolean fromAppSection;
        synchronized (downloadOrigins) {
            fromAppSection = downloadOrigins.contains(packageName);
        }
        if (!fromAppSection) {
            logger.reportError("newbie download app installed DROPPED not-from-app-section pkg=" + packageName, null);
            return;
        }
        // 只锁定第一个安装的应用
        synchronized (lockedApp) {
            // The lock holds until resetDownloadTask sets packageName back to null.
            if (!packageName.isEmpty() && lockedApp.packageName == null) {
                lockedApp.packageName = packageName;
                lockedApp.requestParams = requestParams;
                lockedApp.sourceName = sourceName;
                lockedApp.appName = appName;
                lockedApp.icon = icon;
                lockedApp.lockedDay = -1;
            }
        }
        logger.reportError("newbie download app installed pkg=" + packageName
                + " locked=" + lockedApp.describe(), null);
    }

    @Override
    public void onLightGameOpened(String appId, String appName, String icon) {
        long trackedAt = lightGameTaskMarkedAt;
        // Example: if the arm is set at T, an opening at T + 1,000,000 ms starts a session. At T +
        // 2,000,000 ms it is past 1,800,000 ms and is ignored, with the arm left set.
        if (trackedAt == 0L || System.currentTimeMillis() - trackedAt > LIGHT_GAME_ARM_WINDOW_MS) {
            return;
        }
        // Clearing the mark makes the arm single-use; a second light game opening needs another
        // markLightGameTask.
        lightGameTaskMarkedAt = 0L;
        coordinatorProvider.get().startSession(null, UsageDurationModule.LIGHTGAME, appId, appName, icon, DwellCallback.NEWBIE);
        logger.reportError("lightgame opened (armed) id=" + appId, null);
    }

    @Override
    public void onAppOpened(String appId, JsonElement params, String icon) {
        if (TextUtils.isEmpty(appId) || !isDownloadPrepared()) {
            return;
        }
        boolean locked;
        synchronized (lockedApp) {
            locked = !appId.isEmpty() && appId.equals(lockedApp.packageName);
        }
        if (!locked) {
            logger.reportError("onAppOpened DROPPED not-locked-app pkg=" + appId
                    + " locked=" + lockedApp.describe(), null);
            return;
        }
        // The app name is passed as null, so startSession fetches the label from PackageManager
        // when it has a context.
        coordinatorProvider.get().startSession(params, UsageDurationModule.DOWNLOAD, appId, null, icon, DwellCallback.NEWBIE);
        logger.reportError("onAppOpened launch registered pkg=" + appId, null);
    }

    public void onDownloadOriginMarked(String pkg) {
        if (TextUtils.isEmpty(pkg) || !isDownloadPrepared()) {
            return;
        }
        synchronized (downloadOrigins) {
            if (!pkg.isEmpty()) {
                downloadOrigins.add(pkg);
            }
        }
        logger.reportError("newbie download origin marked pkg=" + pkg, null);
    }

    public void prepareMediaTask(int mediaTaskType, DwellCallback category) {
        if (category == DwellCallback.NORMAL) {
            return; // NORMAL 不登记，查询未命中时即返回 NORMAL
        }
        DwellCallback previous;
        synchronized (this) {
            // A second registration for the same mediaTaskType replaces the first; the old value
            // is only logged.
            previous = mediaTaskTypes.put(mediaTaskType, category);
        }
        logger.reportError("prepareMediaTask mediaTaskType=" + mediaTaskType
                + " category=" + category + " previous=" + previous, null);
    }

    @Override
    public void onMediaTaskEnded(int mediaTaskType, DwellCallback category) {
        DwellCallback current;
        synchronized (this) {
            current = mediaTaskTypes.get(mediaTaskType);
            // Example: after prepareMediaTask(5, NEWBIE) and then prepareMediaTask(5, DAILY_TASK),
            // a call to onMediaTaskEnded(5, NEWBIE) finds DAILY_TASK and leaves it in place.
            if (current != category) { // 只清除自己登记的分类
                logger.reportError("onMediaTaskEnded ignored mediaTaskType=" + mediaTaskType
                        + " ended=" + category + " current=" + current, null);
                return;
            }
            mediaTaskTypes.remove(mediaTaskType);
        }
        logger.reportError("onMediaTaskEnded cleared mediaTaskType=" + mediaTaskType
                + " ended=" + category, null);
    }

    @Override
    public void markLightGameTask() {
        lightGameTaskMarkedAt = System.currentTimeMillis();
        logger.reportError("lightgame open task armed", null);
    }

    @Override
    public void resetDownloadTask() {
        // Each piece of shared state is reset under its own lock, one after another. Another
        // thread can therefore briefly see the gate closed while the origins or the locked app are
        // still set.
        synchronized (gate) {
            gate.prepared = false;
        }
        synchronized (downloadOrigins) {
            downloadOrigins.clear();
        }
        synchronized (lockedApp) {
            lockedApp.packageName = null;
            lockedApp.sourceName = null;
            lockedApp.requestParams = null;
            lockedApp.appName = null;
            lockedApp.icon = null;
            lockedApp.lockedDay = -1;
        }
        logger.reportError("newbie download task reset（卸载 / 跨天）", null);
    }

    @Override
    public void onLightGameRetentionOpened(String appId) {
        // Unlike onLightGameOpened, this path needs no arm. The empty app name becomes null in
        // startSession, and the LIGHTGAME module skips the label lookup.
        coordinatorProvider.get().startSession(null, UsageDurationModule.LIGHTGAME, appId, "", null, DwellCallback.NEWBIE);
        logger.reportError("lightgame retention opened id=" + appId, null);
    }

    public void prepareNewbieDownloadTask() {
        synchronized (gate) {
            gate.prepared = true;
        }
        logger.reportError("prepareDownloadTask gate prepared instance=" + System.identityHashCode(this), null);
    }

    @Override
    public boolean isDownloadPrepared() {
        synchronized (gate) {
            return gate.prepared;
        }
    }

    public void onTaskPaused(int mediaTaskType, String contentId, String reason) {
        logger.reportError("onTaskPaused taskType=" + mediaTaskType
                + " contentId=" + contentId + " reason=" + reason, null);
    }

    @Override
    public synchronized DwellCallback categoryOf(int mediaTaskType) {
        DwellCallback category = mediaTaskTypes.get(mediaTaskType);
        return category != null ? category : DwellCallback.NORMAL;
    }

    public void onTaskStarted(int mediaTaskType, String contentId) {
        DwellCallback category;
        synchronized (this) {
            // This lookup only feeds the log, and it can log null for an unregistered type,
            // whereas categoryOf returns NORMAL in that case.
            category = mediaTaskTypes.get(mediaTaskType);
        }
        logger.reportError("onTaskStarted taskType=" + mediaTaskType
                + " contentId=" + contentId + " category=" + category, null);
    }

}
