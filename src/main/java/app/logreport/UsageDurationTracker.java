/*
 * Tracks foreground sessions per module and reports START and END through asynchronous Retrofit
 * calls. start picks a task category, and startSession registers a UsageSession, posts START and,
 * for IXDATRA and NOVEL, schedules a 30 s repeating task. stopTracking removes the session,
 * cancels that task and posts END. pause ends a session while remembering its category in
 * pausedSessions, and resume starts it again with that category. Within this class both maps are
 * touched only while holding this object's monitor, and retryPolicy is told when the server
 * answers that a media task ended.
 */
package app.logreport;

import api.ApiErrorParser;
import dwell.DwellCallback;
import dwell.NewbieTaskExecutionTracker;
import app.request.RequestHeaderFactory;
import app.task.DispatchRunnable;
import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationEvent;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationResponse;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 追踪各模块在前台的使用时长，上报 START 和 END。
 * 短剧/小说在会话期间每 30s 调度一次心跳任务。
 */
public final class UsageDurationTracker {

    public final UsageDurationService service;
    public final ReportDeviceFactory context;
    public final ApiErrorParser errorReporter;
    public final NewbieTaskExecutionTracker priorityProvider;
    public final NewbieTaskExecutionTracker retryPolicy;
    /**
     * One thread runs every heartbeat task.
     */
    public final ScheduledExecutorService scheduler;

    /**
     * Module to its live UsageSession; at most one session per module.
     */
    public final HashMap activeSessions = new HashMap<>();
    /**
     * Module to the category it had when paused; an entry blocks a second pause and is consumed by
     * resume.
     */
    public final HashMap pausedSessions = new HashMap<>();

    public UsageDurationTracker(UsageDurationService service,
                                ReportDeviceFactory context,
                                ApiErrorParser errorReporter,
                                NewbieTaskExecutionTracker priorityProvider,
                                NewbieTaskExecutionTracker retryPolicy) {
        this.service = service;
        this.context = context;
        this.errorReporter = errorReporter;
        this.priorityProvider = priorityProvider;
        this.retryPolicy = retryPolicy;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Module-specific handling of a reported event.
     */
    public static void logModuleEvent(UsageDurationModule module, UsageDurationEvent event, DwellCallback priority) {
        switch (module) {
            case IXDATRA:
            case NOVEL:
                event.getClass();
                String code = priority.taskType;
                return;
            default:
                return;
        }
    }

    /**
     * Runs a completion callback, ignoring null and any Exception it throws, so a failing callback
     * cannot break response handling.
     */
    public static void runSafely(Runnable r) {
        if (r == null) return;
        try {
            r.run();
        } catch (Exception e) {
        }
    }

    /**
     * IXDATRA uses categoryOf(4) and NOVEL uses categoryOf(5). reportEvent reuses 4 and 5 as
     * media task types, so keep them in step. All other modules get NORMAL, which never ends a
     * task.
     */
    public void start(UsageDurationModule module) {
        DwellCallback priority;
        switch (module) {
            case IXDATRA:
                priority = priorityProvider.categoryOf(4);
                break;
            case NOVEL:
                priority = priorityProvider.categoryOf(5);
                break;
            default:
                priority = DwellCallback.NORMAL;
        }
        startSession(module, priority);
    }

    /**
     * A second start for an active module is ignored: no new START, and the stored category is
     * kept.
     */
    public void startSession(UsageDurationModule module, DwellCallback priority) {
        synchronized (this) {
            if (activeSessions.containsKey(module)) {
                Objects.toString(module);
                return;
            }
            UsageSession session = new UsageSession(module);
            session.priority = priority;
            activeSessions.put(module, session);
            // Only short plays and novels get a periodic heartbeat.
            if (module == UsageDurationModule.IXDATRA || module == UsageDurationModule.NOVEL) {
                // First run 30 s after start, then every 30 s until stopTracking cancels it.
                ScheduledFuture<?> heartbeat = scheduler.scheduleAtFixedRate(new DispatchRunnable(this, 8, session), 30L, 30L, TimeUnit.SECONDS);
                session.heartbeat = heartbeat;
            }
            Objects.toString(module);
            Objects.toString(priority);
            // START is only enqueued here, so the network call does not hold the lock.
            reportEvent(module, UsageDurationEvent.START, session.priority, null, null, null,
                    null, null);
        }
    }

    /**
     * Stopping a module with no active session does nothing; otherwise END is reported with the
     * category the session was started with.
     */
    public void stopTracking(UsageDurationModule module) {
        synchronized (this) {
            UsageSession session = (UsageSession) activeSessions.remove(module);
            if (session == null) {
                Objects.toString(module);
                return;
            }
            if (session.heartbeat != null) {
                // cancel(false) lets a heartbeat already running finish instead of interrupting
                // it.
                session.heartbeat.cancel(false);
            }
            reportEvent(module, UsageDurationEvent.END, session.priority, null, null, null,
                    null, null);
        }
        Objects.toString(module);
    }


    /**
     * Pausing an unknown or already paused module does nothing. Otherwise the category is saved
     * first and the session is ended like a stop, so the server sees END.
     */
    public void pause(UsageDurationModule module) {
        synchronized (this) {
            if (pausedSessions.containsKey(module)) {
                return;
            }
            UsageSession session = (UsageSession) activeSessions.get(module);
            if (session == null) {
                return;
            }
            pausedSessions.put(module, session.priority);
            stopTracking(module);
            Objects.toString(module);
        }
    }

    /**
     * Resume restarts with the saved category and sends a new START. The paused entry is removed
     * even if the module was started again meanwhile, in which case startSession ignores the call.
     */
    public void resume(UsageDurationModule module) {
        synchronized (this) {
            if (!pausedSessions.containsKey(module)) {
                return;
            }
            DwellCallback priority = (DwellCallback) pausedSessions.remove(module);
            Objects.toString(module);
            startSession(module, priority);
        }
    }

    /**
     * Every path ends by running onComplete: an unsuccessful HTTP status, a successful reply, a
     * cancelled or failed call, or an exception while building or enqueueing the request.
     */
    public void reportEvent(UsageDurationModule module, UsageDurationEvent event, DwellCallback priority,
                            String awardNo, String awardType, String tagId,
                            JsonElement customParams, Runnable onComplete) {
        try {
            // The device header is rebuilt from loadInfo on each report.
            DspReportRequest.Device deviceInfo = RequestHeaderFactory.create(context.provider.loadInfo());

            UsageDurationRequest requestBody = new UsageDurationRequest(
                    deviceInfo, event.getWireValue(), priority.taskType, awardNo, awardType, tagId, customParams);
            // The module's wire value is the first argument of service.report; event and category
            // travel in the body as their wire value and taskType.
            Call<UsageDurationResponse> call = service.report(module.getWireValue(), requestBody);

            call.enqueue(new Callback<UsageDurationResponse>() {
                @Override
                public void onResponse(Call<UsageDurationResponse> call, Response<UsageDurationResponse> response) {
                    // An error status is handed to errorReporter.parse and never ends a task.
                    if (!response.isSuccessful()) {
                        errorReporter.parse(response, null);
                        Objects.toString(module);
                        Objects.toString(event);
                        response.code();
                        response.code();
                        logModuleEvent(module, event, priority);
                        runSafely(onComplete);
                        return;
                    }
                    UsageDurationResponse body = response.body();
                    Objects.toString(module);
                    Objects.toString(event);
                    logModuleEvent(module, event, priority);
                    // The task is ended only when the server answers "end" for a non-NORMAL
                    // session, and only for IXDATRA (4) or NOVEL (5).
                    if (body != null && body.isEnded() && priority != DwellCallback.NORMAL) {
                        Integer taskId = null;
                        switch (module) {
                            case IXDATRA:
                                taskId = 4;
                                break;
                            case NOVEL:
                                taskId = 5;
                                break;
                        }
                        // Other modules leave taskId null, so an end answer for them is ignored.
                        if (taskId != null) {
                            module.toString();
                            Objects.toString(priority);
                            retryPolicy.onMediaTaskEnded(taskId, priority);
                        }
                    }
                    runSafely(onComplete);
                }

                @Override
                public void onFailure(Call<UsageDurationResponse> call, Throwable t) {
                    // A cancelled call skips logModuleEvent and only runs onComplete.
                    if (call.isCanceled()) {
                        Objects.toString(module);
                        Objects.toString(event);
                        runSafely(onComplete);
                        return;
                    }
                    Objects.toString(module);
                    Objects.toString(event);
                    logModuleEvent(module, event, priority);
                    runSafely(onComplete);
                }
            });
        } catch (Exception ignored) {
            Objects.toString(module);
            Objects.toString(event);
            runSafely(onComplete);
        }
    }

    /**
     * Per-module session state: the heartbeat future, null for modules without one, and the
     * category, NORMAL until startSession sets it.
     */
    public static final class UsageSession {
        public final UsageDurationModule module;
        public ScheduledFuture<?> heartbeat;
        public DwellCallback priority = DwellCallback.NORMAL;

        public UsageSession(UsageDurationModule module) {
            this.module = module;
        }
    }
}
