package app.logstore;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local queue of events waiting for upload (table log_events of log_report.db). Writes go
 * through {@link #executor}, one thread, so they run in call order off the main thread.
 */
public final class LogEventStore {
    /** The most events kept; the oldest are dropped to make room. */
    public static final int MAX_EVENTS = 5000;

    public final LogEventDao dao;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LogEventStore(LogEventDao dao) {
        this.dao = dao;
    }

    /**
     * Stores one event, first deleting the oldest rows so that at most MAX_EVENTS remain. A
     * database failure drops the event.
     */
    public void insert(LogEventEntity entity) {
        try {
            int count = dao.count();
            // With count 5002, the 3 oldest are deleted, 4999 remain and the insert makes 5000.
            if (count >= MAX_EVENTS) {
                List<String> ids = dao.listOldestIds(count - (MAX_EVENTS - 1));
                if (!ids.isEmpty()) {
                    dao.deleteByIds(new ArrayList<>(ids));
                }
            }
            dao.upsert(entity);
        } catch (Throwable ignored) {
            // The event is lost; the caller is never told.
        }
    }

    /** An empty list deletes nothing, so no DELETE with an empty IN list is built. */
    public void deleteIds(List<String> ids) {
        if (ids.isEmpty()) {
            return;
        }
        dao.deleteByIds(ids);
    }
}
