package minedata;

import java.util.List;

import app.download.mine.AppListLoader;
import callback.ResultCallback;
import drama.HistoryItem;

/**
 * The Mine drama page's watch history (plugin action 107); a row without a saved resume point
 * resumes at the episode watched last.
 * Runs on the loader's task runner; the callback is answered on the main thread, and not at all once
 * the subscription is cancelled.
 */
public final class DramaHistoryTask implements Runnable {
    public final AppListLoader repository;
    public final AppListLoader.CancelToken subscription;
    public final ResultCallback<List<HistoryItem>> callback;

    public DramaHistoryTask(AppListLoader repository, AppListLoader.CancelToken subscription, ResultCallback<List<HistoryItem>> callback) {
        this.repository = repository;
        this.subscription = subscription;
        this.callback = callback;
    }

    @Override
    public void run() {
        repository.loadDramaRecords(107, false, subscription, callback);
    }
}
