/*
 * Tracks usage sessions per module and reports their start and end to a usage duration service.
 * startSession picks a task type, and beginSession stores a SessionState and reports START.
 * endSession removes the state and reports END. pauseSession and resumeSession end a session and
 * later restart it with the saved type. The session maps are guarded by this object's monitor,
 * while reports are enqueued asynchronously and their callbacks may notify rateLimiter.
 */
package logreport;

import app.dispatch.DispatchRunnable;
import app.report.mapper.DspDeviceMapper;

import api.ApiErrorParser;
import task.TaskListener;
import task.TaskType;
import task.TaskTypeProvider;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationResponse;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tracks at most one active session per module and reports its START and END. IXDATRA and NOVEL
 * sessions also get a 30 s heartbeat.
 */
public final class UsageDurationManager {
    /**
     * Used as both the initial delay and the period of the fixed-rate task, in seconds.
     */
    private static final long HEARTBEAT_INTERVAL_SECONDS = 30L;
    public final UsageDurationService service;
    public final AppContextProvider contextProvider;
    public final ApiErrorParser userStore;
    public final TaskTypeProvider config;
    public final TaskListener rateLimiter;
    /**
     * One thread runs every module's fixed-rate task, so a slow run delays the others.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Holds at most one entry per module. It is guarded by this monitor, which
     * UsageDurationReceiver also locks.
     */
    public final HashMap<UsageDurationModule, SessionState> activeSessions;
    /**
     * Stores the type saved at pause so that resume restarts with it; an entry means the module is
     * paused.
     */
    public final HashMap<UsageDurationModule, TaskType> pausedSessions;

    public UsageDurationManager(UsageDurationService service,
                                AppContextProvider contextProvider,
                                ApiErrorParser userStore,
                                TaskTypeProvider config,
                                TaskListener rateLimiter) {
        this.activeSessions = new HashMap<>();
        this.pausedSessions = new HashMap<>();
        this.service = service;
        this.contextProvider = contextProvider;
        this.userStore = userStore;
        this.config = config;
        this.rateLimiter = rateLimiter;
    }

    /**
     * Starts a usage session for the module with the task type configured for it.
     *
     * @param module the module requesting a session start
     */
    public void startSession(UsageDurationModule module) {
        TaskType type;
        // Ordinal 1 uses configured type 4 and ordinal 2 uses type 5; other modules use NORMAL.
        // This method is not synchronized, but beginSession is.
        switch (module.ordinal()) {
            case 1:
                type = this.config.getTaskType(4);
                break;
            case 2:
                type = this.config.getTaskType(5);
                break;
            default:
                type = TaskType.NORMAL;
                break;
        }
        beginSession(module, type);
    }

    public synchronized void endSession(UsageDurationModule m) {
        SessionState s = activeSessions.remove(m);
        if (s == null) {
            return;
        }
        // cancel(false) stops future runs without interrupting one already running.
        if (s.heartbeat != null) {
            s.heartbeat.cancel(false);
        }
        // END is reported with the type stored on the session. A module with no active session
        // reports nothing.
        reportUsage(m, UsageDurationEvent.END, s.usageType, null, null, null, null, null);
    }

    public synchronized void pauseSession(UsageDurationModule m) {
        // A second pause keeps the first saved type, and a module with no active session is not
        // marked paused.
        if (pausedSessions.containsKey(m)) {
            return;
        }
        SessionState s = activeSessions.get(m);
        if (s == null) {
            return;
        }
        pausedSessions.put(m, s.usageType);
        // Ends through endSession, so a pause reports END and cancels the heartbeat just as a
        // close does.
        endSession(m);
    }

    public synchronized void resumeSession(UsageDurationModule m) {
        if (!pausedSessions.containsKey(m)) {
            return;
        }
        // The saved type is removed even if the module is already active; in that case
        // beginSession does nothing.
        TaskType taskType = pausedSessions.remove(m);
        beginSession(m, taskType);
    }

    public synchronized void beginSession(UsageDurationModule m, TaskType u) {
        // Repeated begins are ignored, so no second START is reported and the first session's type
        // is kept.
        if (activeSessions.containsKey(m)) {
            return;
        }
        SessionState s = new SessionState(m);
        s.usageType = u;
        activeSessions.put(m, s);
        UsageDurationModule ixdaTraModule = UsageDurationModule.IXDATRA;
        // Only IXDATRA and NOVEL get the repeating task, first run 30 s after start; other modules
        // keep a null heartbeat.
        if (m == ixdaTraModule || m == UsageDurationModule.NOVEL) {
            s.heartbeat = scheduler.scheduleAtFixedRate(
                    new DispatchRunnable(this, 11, s),
                    HEARTBEAT_INTERVAL_SECONDS,
                    HEARTBEAT_INTERVAL_SECONDS,
                    TimeUnit.SECONDS
            );
        }
        if (m != ixdaTraModule) {
            UsageDurationModule novelModule = UsageDurationModule.NOVEL;
        }
        TaskType uniqueType = s.usageType;
        reportUsage(m, UsageDurationEvent.START, uniqueType, null, null, null, null, null);
    }

    /**
     * Sends a usage duration event for the module; onComplete runs once the request
     * has finished, failed or could not be sent.
     *
     * @param module the module the event belongs to
     * @param event the usage duration event
     * @param usageType the task type of the session
     * @param onComplete callback run after the request, may be null
     */
    public void reportUsage(UsageDurationModule module,
                            UsageDurationEvent event,
                            TaskType usageType,
                            String dspCode,
                            String channel,
                            String packageName,
                            JsonElement extraData,
                            Runnable onComplete) {
        // Device info is read and the request built on the caller's thread, usually while this
        // monitor is held. The call itself is enqueued and completes later.
        try {
            DspReportRequest.Device device = DspDeviceMapper.toDevice(contextProvider.storage.getInfo());
            UsageDurationRequest request = new UsageDurationRequest(device, event.getWireValue(), usageType.value, dspCode, channel, packageName, extraData);
            service.report(module.getWireValue(), request).enqueue(new Callback<UsageDurationResponse>() {
                @Override
                public void onResponse(Call<UsageDurationResponse> call, Response<UsageDurationResponse> response) {
                    // A non-success response goes to parseError and still runs onComplete;
                    // rateLimiter is not notified on this path.
                    if (!response.isSuccessful()) {
                        userStore.parseError(response, null);
                        response.code();
                        response.code();
                        logModuleEvent(module, event, usageType);
                        runQuietly(onComplete);
                        return;
                    }
                    UsageDurationResponse body = response.body();
                    logModuleEvent(module, event, usageType);
                    // A successful reply that marks the session ended notifies the listener with
                    // config 4 for IXDATRA or 5 for NOVEL. NORMAL sessions and other modules
                    // skip this.
                    if (body != null && body.isEnded() && usageType != TaskType.NORMAL) {
                        Integer configType = null;
                        switch (module) {
                            case IXDATRA: {
                                configType = 4;
                                break;
                            }
                            case NOVEL: {
                                configType = 5;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        if (configType != null) {
                            module.toString();
                            rateLimiter.onTaskResult(configType, usageType);
                        }
                    }
                    runQuietly(onComplete);
                }

                @Override
                public void onFailure(Call<UsageDurationResponse> call, Throwable throwable) {
                    // A cancelled call only runs onComplete; any other failure is logged first.
                    if (call.isCanceled()) {
                        runQuietly(onComplete);
                        return;
                    }
                    logModuleEvent(module, event, usageType);
                    runQuietly(onComplete);
                }
            });
        } catch (Exception e) {
            // A failure while building or enqueuing the request still runs onComplete.
            runQuietly(onComplete);
        }
    }

    /**
     * Runs a nullable callback and swallows any Exception so it cannot break the network callback;
     * Errors still propagate.
     */
    public static void runQuietly(Runnable callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.run();
        } catch (Exception e) {
        }
    }

    public static void logModuleEvent(UsageDurationModule module,
                                      UsageDurationEvent event,
                                      TaskType usageType) {
        switch (module) {
            case IXDATRA:
            case NOVEL:
                event.getClass();
                String str = usageType.value;
                return;
            default:
                return;
        }
    }

    /**
     * Mutable per-module record kept in activeSessions from begin until end.
     */
    public static final class SessionState {

        /**
         * Module of this session.
         */
        public final UsageDurationModule module;

        /**
         * Heartbeat scheduled task for playing/reading sessions.
         */
        public ScheduledFuture<?> heartbeat;

        /**
         * Task type reported with this session's events.
         */
        public TaskType usageType = TaskType.NORMAL;

        public SessionState(UsageDurationModule module) {
            this.module = module;
        }
    }

}
