/*
 * Unsubscribes one DownloadStateListener from DownloadManager2.listeners, a map from key to
 * copy-on-write list, when onComplete runs.
 */
package app.download3;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Callback that unregisters a listener for a key and drops the key once its list is empty. */
public final class KeyedListenerRemover implements DownloadManager2.VoidCallback {

    public final DownloadManager2 store;
    public final String key;
    public final DownloadStateListener listener;

    public KeyedListenerRemover(DownloadManager2 downloadManager2, String str, DownloadStateListener downloadStateListener) {
        this.store = downloadManager2;
        this.key = str;
        this.listener = downloadStateListener;
    }

    @Override
    public final void onComplete() {
        ConcurrentHashMap concurrentHashMap = this.store.listeners;
        String str = this.key;
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) concurrentHashMap.get(str);
        // No list means the key was already dropped; nothing to remove.
        if (copyOnWriteArrayList == null) {
            return;
        }
        copyOnWriteArrayList.remove(this.listener);
        // computeIfPresent repeats the empty check atomically, so a listener another thread added
        // after the remove keeps the list; returning null deletes the key.
        concurrentHashMap.computeIfPresent(str, (k, v) -> ((CopyOnWriteArrayList) v).isEmpty() ? null : v);
        CopyOnWriteArrayList copyOnWriteArrayList2 = (CopyOnWriteArrayList) concurrentHashMap.get(str);
        if (copyOnWriteArrayList2 == null) {
            return;
        }
        copyOnWriteArrayList2.size();
    }
}
