/*
 * Unsubscribes one TaskListObserver from DownloadManager2.observers when onComplete runs; being
 * copy-on-write, the list can shrink while notifiers iterate it, and removing an absent observer
 * changes nothing.
 */
package app.download3;

import java.util.concurrent.CopyOnWriteArrayList;

/** Callback that removes a task-list observer. */
public final class ObserverRemover implements DownloadManager2.VoidCallback {

    public final DownloadManager2 store;
    public final DownloadManager2.TaskListObserver listener;

    public ObserverRemover(DownloadManager2 downloadManager2, DownloadManager2.TaskListObserver taskListObserver) {
        this.store = downloadManager2;
        this.listener = taskListObserver;
    }

    @Override
    public final void onComplete() {
        CopyOnWriteArrayList<DownloadManager2.TaskListObserver> copyOnWriteArrayList = this.store.observers;
        copyOnWriteArrayList.remove(this.listener);
        copyOnWriteArrayList.size();
    }
}
