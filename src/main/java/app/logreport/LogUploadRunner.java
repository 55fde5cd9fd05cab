package app.logreport;

import app.device.DeviceInfoCache;
import app.logstore.LogEventStore;
import app.runner.DispatchRunnable;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenService;
import com.beldetix.zhuanqubao.core.logreport.remote.DspService;
import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

    /** One pass over at most BATCH_SIZE due events; DispatchRunnable.uploadDue holds it. */
    public UploadResult uploadDue() {
        return DispatchRunnable.uploadDue(this);
    }
}
