/*
 * Turns events into stored LogEventEntity rows and upload requests. logEvent serialises params
 * with Gson and may forward them to the analytics reporter. It then stores an app_open event at
 * once, or buffers the event in EventBatch, whose flush builds one entity per event with
 * createEntity and queues it on the store executor. The buffer and its flag are shared with a
 * main-looper timer, so logEvent and the timer task both hold the EventBatch monitor.
 */
package app.logreport;

import android.os.Handler;
import android.os.Looper;

import app.logstore.LogEventStore;
import app.runner.CallbackRunnable;
import app.startup2.InitStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Public analytics facade.
 * <p>
 * Persists events to the local queue for upload and forwards them to the analytics reporter.
 * Domain events are wrapped into a standard upload payload (with reportType/subType).
 */
public final class LogReporter {

    public final LogEventStore appExecutors;
    public final LogUploadTrigger uploadScheduler;
    public final UmengLogReporter analytics;
    public final Gson gson;

    public final InitStore deviceInfo;

    public final EventBatch batch = new EventBatch();

    public LogReporter(LogEventStore appExecutors,
                       LogUploadTrigger uploadScheduler,
                       UmengLogReporter analytics,
                       Gson gson,
                       InitStore deviceInfo) {
        this.appExecutors = appExecutors;
        this.uploadScheduler = uploadScheduler;
        this.analytics = analytics;
        this.gson = gson;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Keeps the JSON text made when the event was logged, so later changes to the params map do
     * not reach it.
     */
    public static final class BufferedEvent {
        public final String eventName;
        public final String payloadJson;

        public BufferedEvent(String eventName, String payloadJson) {
            this.eventName = eventName;
            this.payloadJson = payloadJson;
        }
    }

    /**
     * Inner class so flush can use createEntity, the store and the upload trigger; callers of
     * flush must hold this object's monitor.
     */
    public final class EventBatch {
        public final ArrayList<BufferedEvent> events = new ArrayList<>();
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean flushScheduled = false;
        /** Posted 30 s after the first event of a batch: stores the batch and asks for an upload. */
        public final Runnable flushTask = () -> {
            // Here this is the EventBatch, the same monitor logEvent takes.
            synchronized (this) {
                flush(true);
            }
        };

        /** Moves all buffered events to the store, optionally requesting an upload afterwards. */
        public void flush(boolean triggerUpload) {
            // An empty buffer, e.g. after a size-triggered flush, only resets the flag.
            if (events.isEmpty()) { flushScheduled = false; return; }
            // Snapshot and clear first, so the batch is empty and unscheduled before any entity is
            // built.
            ArrayList<BufferedEvent> toFlush = new ArrayList<>(events);
            events.clear();
            flushScheduled = false;
            for (BufferedEvent e : toFlush) {
                LogEventEntity entity = createEntity(e.eventName, e.payloadJson);
                appExecutors.executor.execute(new CallbackRunnable(appExecutors, 9, entity));
            }
            if (triggerUpload) {
                // Queued behind the writes, so the upload finds the rows already stored.
                appExecutors.executor.execute(uploadScheduler::requestUpload);
            }
        }
    }

    /**
     * Builds a flat object of string fields. dspCode, tagId and dspParams are left out when null
     * or empty. A JSON string dspParams is kept as its text and any other element as its JSON
     * text, e.g. {"a":1} becomes the string {"a":1}; a timestamp of 1234 is written as "1234".
     */
    public static JsonObject buildEventJson(String packageName, String from,
                                            String dspCode, String tagId,
                                            JsonElement dspParams, long timestamp) {
        JsonObject json = new JsonObject();
        json.addProperty("packageName", packageName);
        json.addProperty("from", from);
        if (dspCode != null && !dspCode.isEmpty()) json.addProperty("dspCode", dspCode);
        if (tagId != null && !tagId.isEmpty()) json.addProperty("tagId", tagId);

        String dspParamsStr = null;
        if (dspParams != null && !dspParams.isJsonNull()) {
            if (dspParams.isJsonPrimitive() && dspParams.getAsJsonPrimitive().isString()) {
                dspParamsStr = dspParams.getAsString();
            } else {
                dspParamsStr = dspParams.toString();
            }
        }
        if (dspParamsStr != null && !dspParamsStr.isEmpty()) json.addProperty("dspParams", dspParamsStr);

        json.addProperty("timestamp", String.valueOf(timestamp));
        return json;
    }

    /**
     * Copies the payload's JSON and adds upload fields; a payload that does not serialise to an
     * object, such as a plain string, starts from an empty object.
     */
    public static JsonObject enrichPayload(Gson gson, Object payload,
                                           int reportType, int subType, Boolean isNewbie) {
        JsonElement payloadElement = gson.toJsonTree(payload);
        JsonObject json = payloadElement != null && payloadElement.isJsonObject()
                ? payloadElement.getAsJsonObject()
                : new JsonObject();

        // An existing type wins; else the first non-empty of AppInfo.getType, AppInfo.getAppType
        // and the appType field is used, and with none, type stays absent.
        if (!hasText(json, "type")) {
            String type = null;
            if (payload instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) payload;
                String appType = appInfo.getType();
                String interstitialAppType = appInfo.getAppType();
                if (appType != null && !appType.isEmpty()) type = appType;
                else if (interstitialAppType != null && !interstitialAppType.isEmpty()) type = interstitialAppType;
            }
            if (type == null && hasText(json, "appType")) {
                type = json.get("appType").getAsString();
            }
            if (type != null) json.addProperty("type", type);
        }
        if (payload instanceof AppInfo) {
            String from = ((AppInfo) payload).getFrom();
            if (from != null && !from.isEmpty()) {
                json.addProperty("from", from);
            }
        }
        if (!hasText(json, "tagId")) {
            json.addProperty("tagId", "");
        }

        // These always overwrite same-named payload fields; createTime is this call's time in
        // milliseconds, and isNewbie is left out when null.
        json.addProperty("reportType", reportType);
        json.addProperty("subType", subType);
        json.addProperty("createTime", System.currentTimeMillis());
        if (isNewbie != null) {
            json.addProperty("isNewbie", isNewbie);
            Boolean.TRUE.equals(isNewbie);
        }
        return json;
    }

    /**
     * True only for a non-empty primitive; a number 3 counts as "3", while objects, arrays, JSON
     * null and "" do not.
     */
    public static boolean hasText(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull()
                && value.isJsonPrimitive() && !value.getAsString().isEmpty();
    }

    /**
     * Builds a pending row: random UUID, given name and JSON, no user or session, zero priority,
     * retry count and state, and now as timestamp, createdAt and nextRetryAt; deviceInfo.load()
     * runs before deviceId is read.
     */
    public LogEventEntity createEntity(String eventName, String payloadJson) {
        LogEventEntity entity = new LogEventEntity();
        entity.id = UUID.randomUUID().toString();
        entity.eventName = eventName;
        entity.payloadJson = payloadJson;
        entity.userId = null;
        deviceInfo.load();
        entity.deviceId = deviceInfo.deviceId;
        entity.sessionId = null;
        long now = System.currentTimeMillis();
        entity.timestamp = now;
        entity.priority = 0;
        entity.retryCount = 0;
        entity.nextRetryAt = now;
        entity.state = 0;
        entity.createdAt = now;
        return entity;
    }

    /**
     * options must not be null; null params are sent as an empty map.
     */
    public void logEvent(String eventName, Map params, EventChannel options) {
        if (params == null) params = Collections.emptyMap();

        String payloadJson = gson.toJson(params);

        // Analytics failures are swallowed so local storing still happens.
        if (options.umengEnabled) {
            try { analytics.report(eventName, params); } catch (Throwable ignored) {}
        }

        if (options.logEnabled) {
            // app_open bypasses the batch and is stored with an upload request at once.
            if ("app_open".equals(eventName)) {
                LogEventEntity entity = createEntity(eventName, payloadJson);
                appExecutors.executor.execute(new CallbackRunnable(appExecutors, 9, entity));
                appExecutors.executor.execute(uploadScheduler::requestUpload);
            } else {
                // Other events are batched: flushed at 30 events or after 30 seconds.
                synchronized (batch) {
                    batch.events.add(new BufferedEvent(eventName, payloadJson));
                    // E.g. the 30th buffered event flushes all 30 immediately with an upload
                    // request.
                    if (batch.events.size() >= 30) {
                        batch.flush(true);
                    } else if (!batch.flushScheduled) {
                        batch.flushScheduled = true;
                        // Only the first event of an unscheduled batch posts the timer; a
                        // size-triggered flush does not remove a posted task, which later flushes
                        // whatever arrived since.
                        batch.handler.postDelayed(batch.flushTask, 30L * 1000L);
                    }
                }
            }
        }
    }
}
