/*
 * Tracks one in-flight external app or light game dwell session in memory. When endSession is
 * called soon enough after startSession, the session is stored as JSON in key-value storage and a
 * START event is reported through UsageDurationTracker. Before the new session is stored, any
 * session stored earlier is read back and reported as END, so it is closed when the next one
 * replaces it. startSession and endSession share the in-memory session under the object's monitor,
 * and reportSession maps the stored strings back to a module and a category.
 */
package com.beldetix.zhuanqubao.feature.rewards.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import app.keyvalue.KeyValueStorage;
import app.logreport.UsageDurationTracker;
import app.rewards.repository.LoadingStateHolder;
import app.rewards.repository.RefreshStateHolder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import dwell.DwellCallback;

/**
 * 外部应用停留上报协调器：记录外部应用会话，落盘 pending session，并上报开始/结束事件。
 */
public final class ExternalAppDwellCoordinator {

    private static final String PREF_NAME = "external_app_dwell";
    private static final String KEY_PENDING_SESSION = "pending_session";

    /** 会话开始后在此时长内调用 endSession 才会落盘并上报。 */
    private static final long SESSION_START_WINDOW_MS = 8_000L;

    /** 正在进行的一次停留，由 endSession 消费。 */
    public static final class ActiveSession {
        public final UsageDurationModule module;
        public final DwellCallback category;
        public final String packageName;
        /** 应用名；为 null 表示无可用名（LIGHTGAME 不查 PackageManager）。 */
        public final String appName;
        public final String icon;
        /** 原始 dspParams JSON 串。 */
        public final String dspParams;
        /**
         * startedAt comes from elapsedRealtime, which keeps counting through wall clock changes,
         * so the window check in endSession is not disturbed if the device clock is changed.
         */
        public final long startedAt;

        public ActiveSession(UsageDurationModule module, DwellCallback category,
                             String packageName, String appName, String icon, String dspParams,
                             long startedAt) {
            this.module = module;
            this.category = category;
            this.packageName = packageName;
            this.appName = appName;
            this.icon = icon;
            this.dspParams = dspParams;
            this.startedAt = startedAt;
        }
    }

    /**
     * 持久化的 pending session，以 JSON 存入键值存储。
     */
    public static final class PendingSession {
        /**
         * Module and category are kept as plain strings, the module's wire value and the
         * category's taskType, so the record survives a Gson round trip. reportSession maps them
         * back.
         */
        @SerializedName("module") final String module;
        @SerializedName("taskType") final String taskType;
        @SerializedName("packageName") final String packageName;
        @SerializedName("appName") final String appName;
        @SerializedName("icon") final String icon;
        @SerializedName("dspParams") final String dspParams;

        public PendingSession(String module, String taskType, String packageName, String appName,
                              String icon, String dspParams) {
            this.module = module;
            this.taskType = taskType;
            this.packageName = packageName;
            this.appName = appName;
            this.icon = icon;
            this.dspParams = dspParams;
        }
    }

    public final Context context;
    public final UsageDurationTracker sessionStore;
    public final KeyValueStorage kvStore;
    public final Gson gson;
    /**
     * downloadState and newbieState are not used in this class; SessionStateRunnable reads them
     * through the coordinator to post refresh events.
     */
    public final RefreshStateHolder downloadState;
    public final LoadingStateHolder newbieState;

    /** 当前在途的会话（仅内存）。 */
    public ActiveSession pendingSession;

    @Inject
    public ExternalAppDwellCoordinator(
            @ApplicationContext Context context,
            UsageDurationTracker sessionStore,
            KeyValueStorage kvStore,
            Gson gson,
            RefreshStateHolder downloadState,
            LoadingStateHolder newbieState) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.kvStore = kvStore;
        this.gson = gson;
        this.downloadState = downloadState;
        this.newbieState = newbieState;
    }

    /**
     * 记录一次外部应用会话。仅 DOWNLOAD / RETENTION / LIGHTGAME 且包名非空时生效；
     * 未给应用名时（LIGHTGAME 除外）从 PackageManager 查询。
     */
    public synchronized void startSession(JsonElement dspParams,
                                          UsageDurationModule module,
                                          String packageName,
                                          String appName,
                                          String icon,
                                          DwellCallback category) {
        // A module outside the three that isCappable accepts, or an empty package name, leaves any
        // earlier in-memory session in place.
        if (!isCappable(module) || packageName.isEmpty()) {
            return;
        }

        String name = TextUtils.isEmpty(appName) ? null : appName;
        // The label lookup is skipped for LIGHTGAME and when there is no context. If the package
        // is not installed, getApplicationInfo throws, and the catch turns that into a null name.
        if (name == null && module != UsageDurationModule.LIGHTGAME && context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                CharSequence label = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packageName, 0));
                name = label == null ? null : label.toString();
                if (TextUtils.isEmpty(name)) {
                    name = null;
                }
            } catch (Exception e) {
                name = null;
            }
        }

        // A new session replaces any earlier unconsumed one without reporting it.
        pendingSession = new ActiveSession(
                module,
                category,
                packageName,
                name,
                TextUtils.isEmpty(icon) ? null : icon,
                dspParams == null ? null : dspParams.toString(),
                SystemClock.elapsedRealtime()
        );
    }

    /**
     * 消费当前会话：若在开始后的时间窗内，先为上一个遗留的 pending session 上报 END，
     * 再落盘新会话并上报 START。
     */
    public synchronized void endSession() {
        ActiveSession session = pendingSession;
        if (session == null) {
            return;
        }
        // The field is cleared before the window check, so a call that arrives too late still
        // consumes the session and discards it.
        pendingSession = null;

        long elapsed = SystemClock.elapsedRealtime() - session.startedAt;
        // Example: a session started at elapsed 10,000 ms and ended at 15,000 ms gives 5,000,
        // inside the 8,000 ms window, so it is stored. Ended at 20,000 ms, it gives 10,000, and
        // nothing is stored or reported.
        if (elapsed >= 0 && elapsed <= SESSION_START_WINDOW_MS) {
            PendingSession previous = restorePendingSession();
            if (previous != null) {
                // The END for the previous session is sent before the put below overwrites the
                // same key; otherwise the old session would be lost without an END.
                reportSession(UsageDurationEvent.END, previous, null);
            }
            PendingSession pending = new PendingSession(
                    session.module.getWireValue(),
                    session.category.taskType,
                    session.packageName,
                    session.appName,
                    session.icon,
                    session.dspParams
            );
            kvStore.put(PREF_NAME, KEY_PENDING_SESSION, gson.toJson(pending));
            // flush is called right after put, before START is reported.
            kvStore.flush();
            reportSession(UsageDurationEvent.START, pending, null);
        }
    }

    /**
     * 上报一个会话事件；模块无法识别时直接执行 onDone。
     */
    public void reportSession(UsageDurationEvent event, PendingSession session, SessionStateRunnable onDone) {
        // The module is found by matching the stored wire value against every UsageDurationModule;
        // a null or unknown value leaves it null.
        UsageDurationModule module = null;
        if (session.module != null) {
            for (UsageDurationModule candidate : UsageDurationModule.values()) {
                if (candidate.getWireValue().equals(session.module)) {
                    module = candidate;
                    break;
                }
            }
        }
        if (module == null) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }

        // dspParams 只在 END 时解析
        JsonElement requestJson = null;
        // START events therefore carry no parameters; only END sends the parsed dspParams.
        if (event == UsageDurationEvent.END) {
            String request = session.dspParams;
            if (request != null && !request.isEmpty()) {
                try {
                    requestJson = JsonParser.parseString(request);
                } catch (Exception ignored) {
                    // 参数损坏时不带参数继续上报
                }
            }
        }

        DwellCallback category;
        // Any taskType other than "newbie" or "dailyTask", including null, maps to NORMAL.
        if ("newbie".equals(session.taskType)) {
            category = DwellCallback.NEWBIE;
        } else if ("dailyTask".equals(session.taskType)) {
            category = DwellCallback.DAILY_TASK;
        } else {
            category = DwellCallback.NORMAL;
        }

        String packageName = session.packageName;
        // A stored session whose module is known but not accepted by isCappable only hands onDone
        // to runSafely and is not reported.
        if (!isCappable(module) || packageName.isEmpty()) {
            UsageDurationTracker.runSafely(onDone);
        } else {
            sessionStore.reportEvent(module, event, category, packageName,
                    session.appName, session.icon, requestJson, onDone);
        }
    }

    private static boolean isCappable(UsageDurationModule module) {
        // startSession and reportSession both check this same set, so a module added here is both
        // recorded and reported.
        return module == UsageDurationModule.DOWNLOAD
                || module == UsageDurationModule.RETENTION
                || module == UsageDurationModule.LIGHTGAME;
    }

    /** 从键值存储恢复 pending session；数据无效时清除并返回 null。 */
    public PendingSession restorePendingSession() {
        String json = kvStore.get(PREF_NAME, KEY_PENDING_SESSION);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            PendingSession loaded = gson.fromJson(json, PendingSession.class);
            // Deleting the stored value on bad data means a corrupt or package-less entry is not
            // read again on the next endSession.
            if (loaded == null || loaded.packageName == null || loaded.packageName.isEmpty()) {
                kvStore.delete(PREF_NAME, KEY_PENDING_SESSION);
                return null;
            }
            return loaded;
        } catch (Exception e) {
            kvStore.delete(PREF_NAME, KEY_PENDING_SESSION);
            return null;
        }
    }

}
