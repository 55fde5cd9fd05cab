/*
 * Routes a ReportEvent either to typed-payload storage or to LogReporter.report by name.
 */
package logreport;

import com.google.gson.Gson;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import logging.store.LogEventCleaner;

public final class ReportDispatcher {
    public final LogReporter reporter;

    public ReportDispatcher(LogReporter reporter) {
        this.reporter = reporter;
    }

    public void dispatch(ReportEvent event) {
        // A payload wins over any name. It is converted with toEventJson, stored as a DSP entity
        // and uploaded at once, bypassing both the batch and the scope. Any exception is swallowed
        // and the event is dropped.
        if (event.payload != null) {
            Gson gson = reporter.gson;
            try {
                LogEventEntity entity = reporter.createEntity("DSP",
                        gson.toJson(LogReporter.toEventJson(gson, event.payload, event.reportType, event.subType, event.isNewbie)));
                LogEventCleaner executor = reporter.executor;
                executor.ioExecutor.execute(new androidx.room.c_2(executor, 8, entity));
                reporter.uploader.flush();
            } catch (Exception ignored) {
            }
            return;
        }
        // Name-based events with a null or blank name are dropped.
        if (event.eventName == null || event.eventName.trim().isEmpty()) return;
        reporter.report(event.eventName, event.params, event.scope);
    }
}
