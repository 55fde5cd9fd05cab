package minedata;

import java.util.List;

import app.download.mine.AppListLoader;
import callback.ResultCallback;
import minemodel.HistoryItem;

/**
 * The Mine novel page's bookshelf (plugin action 207).
 * Runs on the loader's task runner; the callback is answered on the main thread, and not at all once
 * the subscription is cancelled.
 */
public final class NovelShelfTask implements Runnable {
    public final AppListLoader repository;
    public final AppListLoader.CancelToken subscription;
    public final ResultCallback<List<HistoryItem>> callback;

    public NovelShelfTask(AppListLoader repository, AppListLoader.CancelToken subscription, ResultCallback<List<HistoryItem>> callback) {
        this.repository = repository;
        this.subscription = subscription;
        this.callback = callback;
    }

    @Override
    public void run() {
        repository.loadNovelRecords(207, false, subscription, callback);
    }
}
