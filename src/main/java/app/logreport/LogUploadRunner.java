package app.logreport;

import api.ApiException;
import app.device.DeviceInfoCache;
import app.logstore.LogEventStore;
import app.request.RequestHeaderFactory;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenService;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;
import com.beldetix.zhuanqubao.core.logreport.remote.DspService;
import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.beldetix.zhuanqubao.core.logreport.remote.UserEventRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * Sends the due events of the local queue: user events in one batch to /report/userEvent, events
 * named DSP to /report/dsp, events named APP_OPEN_REPORT one by one to /report/appOpen. Sent rows
 * are deleted; failed rows are retried later with a growing delay.
 */
public final class LogUploadRunner {

    public enum UploadResult { UPLOADED, EMPTY, FAILED }

    /** Events read per pass. */
    public static final int BATCH_SIZE = 50;
    /** A row that failed this many times is dropped. */
    public static final int MAX_RETRIES = 10;
    public static final long BASE_RETRY_DELAY_MS = 30_000L;
    public static final long MAX_RETRY_DELAY_MS = 60L * 60L * 1000L;
    /** state of a row that failed at least once. */
    public static final int STATE_RETRY = 1;

    public final LogEventStore repository;
    public final LogService userEventApi;
    public final DspService dspApi;
    public final AppOpenService appOpenApi;
    public final DeviceInfoCache deviceInfoProvider;

    public LogUploadRunner(LogEventStore repository, LogService userEventApi, DspService dspApi,
                           AppOpenService appOpenApi, DeviceInfoCache deviceInfoProvider) {
        this.repository = repository;
        this.userEventApi = userEventApi;
        this.dspApi = dspApi;
        this.appOpenApi = appOpenApi;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    /** The value of key as text, or null when it is missing, JSON null or not a primitive. */
    public static String readString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    /**
     * Pushes every failed row back: the delay doubles with each failure from 30 s up to one hour,
     * and a row that reaches MAX_RETRIES failures is deleted. code is the HTTP status, the
     * ApiException code or -1.
     */
    public void handleFailure(List<LogEventEntity> events, int code) {
        long now = System.currentTimeMillis();
        List<String> dropped = new ArrayList<>();
        for (LogEventEntity event : events) {
            int retries = event.retryCount + 1;
            if (retries >= MAX_RETRIES) {
                dropped.add(event.id);
                continue;
            }
            long delay = Math.min(MAX_RETRY_DELAY_MS, BASE_RETRY_DELAY_MS << Math.min(retries - 1, 20));
            try {
                repository.dao.updateRetry(event.id, retries, now + delay, STATE_RETRY);
            } catch (Throwable ignored) {
            }
        }
        try {
            repository.deleteIds(dropped);
        } catch (Throwable ignored) {
        }
    }

    /**
     * One pass over at most BATCH_SIZE due events. The pass counts as uploaded only if all three
     * groups succeeded; an empty group counts as success.
     */
    public UploadResult uploadDue() {
        List<LogEventEntity> dueEvents = repository.dao.loadDue(System.currentTimeMillis(), BATCH_SIZE);
        if (dueEvents.isEmpty()) {
            return UploadResult.EMPTY;
        }
        List<LogEventEntity> dspEvents = new ArrayList<>();
        List<LogEventEntity> appOpenEvents = new ArrayList<>();
        List<LogEventEntity> userEvents = new ArrayList<>();
        for (LogEventEntity entity : dueEvents) {
            // Names are compared ignoring case. Every other name goes into the user batch.
            if ("DSP".equalsIgnoreCase(entity.eventName)) {
                dspEvents.add(entity);
            } else if ("APP_OPEN_REPORT".equalsIgnoreCase(entity.eventName)) {
                appOpenEvents.add(entity);
            } else {
                userEvents.add(entity);
            }
        }
        boolean userEventsOk = userEvents.isEmpty() || uploadUserEvents(userEvents);
        boolean dspOk = dspEvents.isEmpty() || uploadDspEvents(dspEvents);
        boolean appOpenOk = appOpenEvents.isEmpty() || uploadAppOpenEvents(appOpenEvents);
        return userEventsOk && dspOk && appOpenOk ? UploadResult.UPLOADED : UploadResult.FAILED;
    }

    /** Rows are deleted only on a successful response; on failure the whole batch is retried. */
    public boolean uploadUserEvents(List<LogEventEntity> userEvents) {
        List<String> ids = new ArrayList<>();
        List<UserEventRequest.EventItem> items = new ArrayList<>();
        try {
            for (LogEventEntity entity : userEvents) {
                ids.add(entity.id);
                items.add(new UserEventRequest.EventItem(entity.eventName, entity.payloadJson));
            }
            Response<Void> response = userEventApi.upload(new UserEventRequest(items, deviceInfoProvider.loadInfo().toMap())).execute();
            if (response.isSuccessful()) {
                repository.deleteIds(ids);
                return true;
            }
            handleFailure(userEvents, response.code());
        } catch (ApiException apiException) {
            handleFailure(userEvents, apiException.code);
        } catch (Throwable failure) {
            handleFailure(userEvents, -1);
        }
        return false;
    }

    /**
     * Each DSP payload is one app object or holds an "apps" array; all apps go in one request.
     * Rows whose payload gave no app leave with the batch; if no app came out at all the rows are
     * dropped without a request.
     */
    public boolean uploadDspEvents(List<LogEventEntity> dspEvents) {
        List<JsonObject> apps = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (LogEventEntity entity : dspEvents) {
            try {
                JsonElement element = JsonParser.parseString(entity.payloadJson);
                if (element.isJsonObject()) {
                    JsonObject payload = element.getAsJsonObject();
                    if (payload.has("apps") && payload.get("apps").isJsonArray()) {
                        for (JsonElement app : payload.getAsJsonArray("apps")) {
                            if (app.isJsonObject()) {
                                apps.add(app.getAsJsonObject());
                            }
                        }
                    } else {
                        apps.add(payload);
                    }
                }
            } catch (Exception ignored) {
            }
            ids.add(entity.id);
        }
        if (apps.isEmpty()) {
            repository.deleteIds(ids);
            return true;
        }
        try {
            DspReportRequest.Device device = RequestHeaderFactory.create(deviceInfoProvider.loadInfo());
            Response<Void> response = dspApi.report(new DspReportRequest(device, apps)).execute();
            if (response.isSuccessful()) {
                repository.deleteIds(ids);
                return true;
            }
            handleFailure(dspEvents, response.code());
        } catch (ApiException apiException) {
            handleFailure(dspEvents, apiException.code);
        } catch (Throwable failure) {
            handleFailure(dspEvents, -1);
        }
        return false;
    }

    /**
     * One request per event; packageName and from are required, a missing timestamp is sent as
     * "0". Unusable payloads are deleted, not retried. A failed report does not stop the rest.
     */
    public boolean uploadAppOpenEvents(List<LogEventEntity> appOpenEvents) {
        boolean allOk = true;
        DspReportRequest.Device device = RequestHeaderFactory.create(deviceInfoProvider.loadInfo());
        for (LogEventEntity entity : appOpenEvents) {
            AppOpenReportRequest request = null;
            try {
                JsonElement element = JsonParser.parseString(entity.payloadJson);
                if (element.isJsonObject()) {
                    JsonObject payload = element.getAsJsonObject();
                    String packageName = readString(payload, "packageName");
                    String from = readString(payload, "from");
                    if (packageName != null && from != null) {
                        String timestamp = readString(payload, "timestamp");
                        request = new AppOpenReportRequest(device, readString(payload, "dspCode"),
                                readString(payload, "tagId"), from, packageName,
                                readString(payload, "dspParams"), timestamp == null ? "0" : timestamp);
                    }
                }
            } catch (Exception ignored) {
            }
            if (request == null) {
                repository.deleteIds(Collections.singletonList(entity.id));
                continue;
            }
            try {
                Response<Void> response = appOpenApi.report(request).execute();
                if (response.isSuccessful()) {
                    repository.deleteIds(Collections.singletonList(entity.id));
                    continue;
                }
                handleFailure(Collections.singletonList(entity), response.code());
            } catch (ApiException apiException) {
                handleFailure(Collections.singletonList(entity), apiException.code);
            } catch (Throwable failure) {
                handleFailure(Collections.singletonList(entity), -1);
            }
            allOk = false;
        }
        return allOk;
    }
}
