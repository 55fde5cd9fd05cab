/*
 * Undoes one global subscription by removing the listener from the store's copy-on-write list;
 * calling it again once the listener is gone changes nothing.
 */
package app.store.download;

import java.util.concurrent.CopyOnWriteArrayList;

/** 移除单个全局监听者 */
public final class ObserverRemover implements DownloadTaskManager.VoidCallback {
    public final DownloadTaskManager store;
    public final DownloadTaskManager.TaskListListener listener;

    public ObserverRemover(DownloadTaskManager store, DownloadTaskManager.TaskListListener listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void unsubscribe() {
        CopyOnWriteArrayList<DownloadTaskManager.TaskListListener> list = store.listeners;
        // The copy-on-write list lets this run safely while another thread is iterating the
        // listeners.
        list.remove(listener);
        list.size();
    }
}
