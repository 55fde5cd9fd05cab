/*
 * Routes one EventRecord into logging. A record with a payload becomes enriched JSON, is stored as
 * one entity through the LogReporter's store executor and is followed by an upload request. A
 * record without a payload goes to LogReporter.logEvent as a named event.
 */
package app.logreport;

import app.logstore.LogEventStore;
import app.runner.CallbackRunnable;
import com.google.gson.Gson;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;

/** Handles a {@link EventRecord}. */
public final class LogDispatcher {
    public final LogReporter logger;

    public LogDispatcher(LogReporter logger) {
        this.logger = logger;
    }

    public void dispatch(EventRecord record) {
        Object payload = record.payload;
        if (payload != null) {
            int reportType = record.reportType;
            int subType = record.subType;
            Boolean isNewbie = record.isNewbie;
            Gson gson = logger.gson;
            try {
                // Domain events are stored under the fixed "DSP" event name.
                LogEventEntity entity = logger.createEntity("DSP",
                        gson.toJson(LogReporter.enrichPayload(gson, payload, reportType, subType, isNewbie)));
                LogEventStore store = logger.appExecutors;
                store.executor.execute(new CallbackRunnable(store, 9, entity));
                // Queued behind the write, so the upload finds the row already stored.
                store.executor.execute(logger.uploadScheduler::requestUpload);
                return;
            } catch (Exception e) {
                // Any failure while serialising or queueing drops the record; it does not fall
                // back to the named-event path.
                return;
            }
        }
        String eventName = record.eventName;
        // A null or whitespace-only name such as "  " is dropped.
        if (eventName == null || eventName.trim().isEmpty()) return;
        logger.logEvent(eventName, record.params, record.options);
    }
}
