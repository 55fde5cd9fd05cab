/*
 * Undoes one keyed subscription: it takes the listener out of the key's copy-on-write list and
 * drops the key from the map once the list is empty.
 */
package app.store.download;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** 移除指定 key 下的单个监听者 */
public final class KeyedObserverRemover implements DownloadTaskManager.VoidCallback {
    public final DownloadTaskManager store;
    public final String key;
    public final DownloadStateListener listener;

    public KeyedObserverRemover(DownloadTaskManager store, String key, DownloadStateListener listener) {
        this.store = store;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void unsubscribe() {
        ConcurrentHashMap listenersByKey = store.listenersByKey;
        var listeners = (CopyOnWriteArrayList) listenersByKey.get(key);
        // No list for the key means the listener is already gone.
        if (listeners == null) return;
        listeners.remove(listener);
        // Returning null from computeIfPresent removes the entry, and the check and removal happen
        // as one atomic step, so a listener added meanwhile keeps its list.
        listenersByKey.computeIfPresent(key, (k, v) -> ((CopyOnWriteArrayList) v).isEmpty() ? null : v);
        var after = (CopyOnWriteArrayList) listenersByKey.get(key);
        if (after == null) {
            return;
        }
        after.size();
    }
}
