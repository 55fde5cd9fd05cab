/*
 * Deletes log events by ID through the DAO, skipping an empty list so no DELETE with an empty IN()
 * is issued.
 */
package logging.store;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogEventCleaner {
    public final LogEventDao dao;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LogEventCleaner(LogEventDao logEventDao) {
        this.dao = logEventDao;
    }

    public final void deleteEvents(List<String> list) {
        // A null list throws NullPointerException here.
        if (list.isEmpty()) {
            return;
        }
        this.dao.deleteByIds(list);
        list.size();
    }
}
