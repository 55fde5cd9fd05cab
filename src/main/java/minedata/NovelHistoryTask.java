package minedata;

import java.util.List;

import app.download.mine.AppListLoader;
import callback.ResultCallback;
import minemodel.HistoryItem;

/**
 * The Mine novel page's reading history (plugin action 205); its records are reported to the
 * server as read records.
 * Runs on the loader's task runner; the callback is answered on the main thread, and not at all once
 * the subscription is cancelled.
 */
public final class NovelHistoryTask implements Runnable {
    public final AppListLoader repository;
    public final AppListLoader.CancelToken subscription;
    public final ResultCallback<List<HistoryItem>> callback;

    public NovelHistoryTask(AppListLoader repository, AppListLoader.CancelToken subscription, ResultCallback<List<HistoryItem>> callback) {
        this.repository = repository;
        this.subscription = subscription;
        this.callback = callback;
    }

    @Override
    public void run() {
        repository.loadNovelRecords(205, true, subscription, callback);
    }
}
