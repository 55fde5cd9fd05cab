/*
 * Turns app events into stored log entities and triggers uploads. report sends each event to the
 * EventLogger, to local storage, or to both, as its ReportScope says. app_open is written and an
 * upload is requested at once. Other events wait in pendingBatch until 30 accumulate or a delayed
 * main-thread task is posted. createEntity stamps every entity with a fresh id, the device id and
 * timestamps, and the static helpers build Gson header and event JSON.
 */
package logreport;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import logging.store.LogEventCleaner;
import device.InitStore;

public final class LogReporter {

    public final LogEventCleaner executor;
    public final LogUploadTrigger uploader;
    public final EventLogger localLogger;
    public final com.google.gson.Gson gson;
    public final InitStore deviceInfo;

    /**
     * Shared buffer; report holds its monitor on every access.
     */
    public final PendingBatch pendingBatch = new PendingBatch();

    public LogReporter(LogEventCleaner executor,
                       LogUploadTrigger uploader,
                       EventLogger localLogger,
                       com.google.gson.Gson gson,
                       InitStore deviceInfo) {
        this.executor = executor;
        this.uploader = uploader;
        this.localLogger = localLogger;
        this.gson = gson;
        this.deviceInfo = deviceInfo;
    }

    /**
     * packageName, from and timestamp are always set; dspCode, tagId and dspParams are set only
     * when non-empty. A string dspParams is used as is, and any other JSON is stored as its JSON
     * text, so the object {a:1} becomes the string {"a":1}. The timestamp is stored as a decimal
     * string.
     */
    public static JsonObject buildHeader(String packageName, String from, String dspCode,
                                         String tagId, JsonElement dspParamsSource, long timestamp) {
        JsonObject header = new JsonObject();
        header.addProperty("packageName", packageName);
        header.addProperty("from", from);
        if (dspCode != null && !dspCode.isEmpty()) header.addProperty("dspCode", dspCode);
        if (tagId != null && !tagId.isEmpty()) header.addProperty("tagId", tagId);
        String dspParamsValue = null;
        if (dspParamsSource != null && !dspParamsSource.isJsonNull()) {
            if (dspParamsSource.isJsonPrimitive() && dspParamsSource.getAsJsonPrimitive().isString()) {
                dspParamsValue = dspParamsSource.getAsString();
            } else {
                dspParamsValue = dspParamsSource.toString();
            }
        }
        if (dspParamsValue != null && !dspParamsValue.isEmpty()) header.addProperty("dspParams", dspParamsValue);
        header.addProperty("timestamp", String.valueOf(timestamp));
        return header;
    }

    public static JsonObject toEventJson(Gson gson,
                                         Object event,
                                         int reportType,
                                         int subType,
                                         Boolean isNewbie) {
        JsonElement tree = gson.toJsonTree(event);
        // A payload that serializes to JSON null, a primitive or an array yields an empty object,
        // so the fields below are still added.
        JsonObject json = (tree == null || !tree.isJsonObject()) ? new JsonObject() : tree.getAsJsonObject();

        // A type that is missing, empty or not a primitive is taken from AppInfo's type, then its
        // appType, then the serialized appType. If none is found, no type is added.
        if (!hasNonEmptyProperty(json, "type")) {
            String resolvedType = null;
            if (event instanceof AppInfo) {
                AppInfo info = (AppInfo) event;
                String type = info.getType();
                String appType = info.getAppType();
                if (type != null && !type.isEmpty()) {
                    resolvedType = type;
                } else if (appType != null && !appType.isEmpty()) {
                    resolvedType = appType;
                }
            }
            if (resolvedType == null && hasNonEmptyProperty(json, "appType")) {
                resolvedType = json.get("appType").getAsString();
            }
            if (resolvedType != null) {
                json.addProperty("type", resolvedType);
            }
        }

        // AppInfo's own non-empty from overrides the serialized value.
        if (event instanceof AppInfo) {
            String from = ((AppInfo) event).getFrom();
            if (from != null && !from.isEmpty()) {
                json.addProperty("from", from);
            }
        }

        // Guarantees tagId is present, as an empty string when it is absent, empty or
        // non-primitive.
        if (!hasNonEmptyProperty(json, "tagId")) {
            json.addProperty("tagId", "");
        }

        // These fields always overwrite any values the payload serialized, and createTime is taken
        // at call time.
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
     * True only for a non-empty primitive. Numbers and booleans count (0 gives "0"); objects,
     * arrays and JSON null do not.
     */
    public static boolean hasNonEmptyProperty(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull()
                && value.isJsonPrimitive()
                && !value.getAsString().isEmpty();
    }

    public void report(String eventName, Map<String, Object> params, ReportScope scope) {
        // Null params serialize as an empty JSON object.
        if (params == null) params = Collections.emptyMap();
        String jsonParams = gson.toJson(params);
        // Exceptions from the EventLogger are swallowed. THIRD_PARTY_ONLY events reach only the
        // EventLogger and then return at the next check.
        if (scope.thirdPartyEnabled) {
            try {
                localLogger.logEvent(eventName, params);
            } catch (Throwable ignored) {
                // 第三方日志 SDK 故障不影响主链路上报。
            }
        }
        if (!scope.userEventEnabled) return;
        // app_open skips the batch: its entity goes to the IO executor and an upload is requested
        // immediately.
        if ("app_open".equals(eventName)) {
            LogEventEntity entity = createEntity(eventName, jsonParams);
            executor.ioExecutor.execute(new androidx.room.c_2(executor, 8, entity));
            uploader.flush();
        } else {
            // The add, the size check and the flag change all happen under the batch monitor. The
            // 30th pending event flushes the batch and requests an upload. The first event in an
            // empty batch posts flushTask on the main looper with a 30000 ms delay, and
            // flushScheduled stops later events from posting again until a flush clears it.
            synchronized (pendingBatch) {
                pendingBatch.events.add(new PendingEvent(eventName, jsonParams));
                if (pendingBatch.events.size() >= 30) {
                    pendingBatch.flush(true);
                } else if (!pendingBatch.flushScheduled) {
                    pendingBatch.flushScheduled = true;
                    pendingBatch.handler.postDelayed(pendingBatch.flushTask, 30000L);
                }
            }
        }
    }

    /**
     * Every call builds a new entity with a random UUID id. ensureInitialized runs before deviceId
     * is read. userId and sessionId stay null, retryCount and state start at 0, and nextRetryAt
     * equals the creation time.
     */
    public LogEventEntity createEntity(String eventName, String jsonParams) {
        LogEventEntity entity = new LogEventEntity();
        entity.id = UUID.randomUUID().toString();
        entity.eventName = eventName;
        entity.payloadJson = jsonParams;
        entity.userId = null;
        deviceInfo.ensureInitialized();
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
     * Its methods take no lock themselves; callers hold its monitor, as report does.
     */
    public final class PendingBatch {
        public final ArrayList<PendingEvent> events = new ArrayList<>();
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean flushScheduled = false;

        /**
         * Copies and clears the buffer before creating entities, so events added during the loop
         * go to the next batch. Each entity is handed to the IO executor on its own. An empty
         * buffer only resets the flag and never requests an upload.
         */
        public void flush(boolean requestUpload) {
            if (events.isEmpty()) {
                flushScheduled = false;
                return;
            }
            ArrayList<PendingEvent> batch = new ArrayList<>(events);
            events.clear();
            flushScheduled = false;
            for (PendingEvent pendingEvent : batch) {
                LogEventEntity entity = createEntity(pendingEvent.eventName, pendingEvent.payloadJson);
                executor.ioExecutor.execute(new androidx.room.c_2(executor, 8, entity));
            }
            // With requestUpload false, the entities are stored but the upload waits for a later
            // trigger.
            if (requestUpload) {
                uploader.flush();
            }
        }

        public final androidx.fragment.app.g_2 flushTask = new androidx.fragment.app.g_2(13, this);
    }

    public static final class PendingEvent {
        public final String eventName;
        public final String payloadJson;

        public PendingEvent(String eventName, String payloadJson) {
            this.eventName = eventName;
            this.payloadJson = payloadJson;
        }
    }

}
