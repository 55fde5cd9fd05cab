/*
 * Keeps one pending dwell registration per package name and settles it when a result for that
 * package arrives. register stores or replaces the entry, and resolve always removes it before
 * routing. resolve starts a coordinator session only when the entry carries a nonzero elapsed mark
 * no older than five minutes. Every other case, including a package that was never registered,
 * goes to the listener with the result token parsed as JSON where possible. findTitle supplies the
 * display name on both paths from the download task snapshot.
 */
package com.beldetix.zhuanqubao.feature.rewards.task;

import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;

import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import dwell.DwellCallback;
import dwell.AppEventListener;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

/**
 * 按包名暂存停留时长登记：登记时刻已记录且在 5 分钟内结算时，交给
 * {@link ExternalAppDwellCoordinator} 开始会话；否则交给 {@link AppEventListener} 上报。
 *
 * <p>全部内部状态由 {@code synchronized} 串行化。
 */
public final class DwellRewardTracker {

    /**
     * findTitle scans a snapshot of these tasks for the app name.
     */
    public final DownloadTaskManager taskSource;
    public final ExternalAppDwellCoordinator dwellCoordinator;
    public final AppEventListener resultReporter;

    public boolean enabled;

    /**
     * Keyed by package name, so a second register for the same package overwrites the first entry.
     */
    public final HashMap<String, PendingEntry> pendingEntries = new HashMap<>();

    /**
     * Holds what register received, plus the mutable elapsed mark that resolve checks for expiry.
     */
    public static final class PendingEntry {
        public final UsageDurationModule module;
        public final DwellCallback callback;
        public final String sourceName;
        public final JsonElement payload;
        public final String titleOverride;
        /**
         * Elapsed-realtime mark of the first INSTALL_READY that InstallReadyListener sees. A value
         * of 0 means it has not been seen yet, and resolve then treats the entry as expired.
         */
        public long registeredAtElapsed;

        public PendingEntry(UsageDurationModule module, DwellCallback callback,
                            String sourceName,
                            String titleOverride,
                            JsonElement payload) {
            this.module = module;
            this.callback = callback;
            this.sourceName = sourceName;
            this.titleOverride = titleOverride;
            this.payload = payload;
        }
    }

    @Inject
    public DwellRewardTracker(DownloadTaskManager taskSource,
                              ExternalAppDwellCoordinator dwellCoordinator,
                              AppEventListener resultReporter) {
        this.taskSource = taskSource;
        this.dwellCoordinator = dwellCoordinator;
        this.resultReporter = resultReporter;
    }

    public final synchronized void register(JsonElement payload,
                                            UsageDurationModule module,
                                            String packageName,
                                            String sourceName,
                                            String titleOverride,
                                            DwellCallback callback) {
        // An empty package name is ignored and never stored.
        if (packageName.isEmpty()) return;
        pendingEntries.put(packageName, new PendingEntry(module, callback, sourceName, titleOverride, payload));
    }

    public final synchronized void resolve(String packageName, String resultToken) {
        PendingEntry entry = pendingEntries.get(packageName);

        // Example: a mark of 1,000,000 ms with now at 1,300,001 ms gives 300,001 > 300,000, so the
        // entry counts as expired. At exactly 300,000 ms the entry is still live.
        if (entry == null || entry.registeredAtElapsed == 0
                || SystemClock.elapsedRealtime() - entry.registeredAtElapsed > 5 * 60 * 1000L) {
            // An expired entry is dropped, so a later resolve for the same package also goes to
            // the listener.
            if (entry != null) pendingEntries.remove(packageName);
            JsonElement data = null;
            if (resultToken != null && !resultToken.isEmpty()) {
                // A token that fails to parse leaves data null, and the listener is still called.
                try { data = JsonParser.parseString(resultToken); } catch (Exception ignored) { }
            }
            resultReporter.onAppOpened(packageName, data, findTitle(packageName));
            return;
        }

        // The entry is removed before the session starts, so each registration starts at most one
        // session.
        pendingEntries.remove(packageName);
        Objects.toString(entry.module);
        Objects.toString(entry.callback);

        // The override wins, and the title may be null when no task has a non-empty name.
        String title = entry.titleOverride != null ? entry.titleOverride : findTitle(packageName);
        dwellCoordinator.startSession(entry.payload, entry.module, packageName, entry.sourceName, title, entry.callback);
    }

    /**
     * Returns the name of the first task whose package matches and whose appName is non-empty, or
     * null when none does.
     */
    public final String findTitle(String packageName) {
        for (DownloadTask t : taskSource.snapshot()) {
            if (packageName.equals(t.packageName) && t.appName != null && !t.appName.isEmpty()) {
                return t.appName;
            }
        }
        return null;
    }


}
