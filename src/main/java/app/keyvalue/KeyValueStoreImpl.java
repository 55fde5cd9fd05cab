/*
 * Keeps key-value rows in memory per namespace and writes changes back through the DAO on one
 * background thread. A namespace is loaded from the DAO the first time any method touches it;
 * after that, reads are served from the cache only. Writes change the cache at once and then queue
 * the database work. The single-thread executor runs that work in call order, and flush blocks
 * until every earlier task has run. Namespaces are added to the three concurrent collections but
 * never removed from them.
 */
package app.keyvalue;

import app.task.DispatchRunnable;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.RewardsGetCashRunnable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class KeyValueStoreImpl implements KeyValueStorage {
    public final KeyValueDao delegate;

    /**
     * Maps each namespace to its key-to-value map. ConcurrentHashMap rejects null keys and values,
     * so putting a null value, or loading a row with a null key or value, throws
     * NullPointerException.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> namespaces = new ConcurrentHashMap<>();

    /**
     * One monitor per namespace, so loads of different namespaces do not block each other.
     */
    public final ConcurrentHashMap<String, Object> namespaceLocks = new ConcurrentHashMap<>();

    /**
     * A namespace is added only after its map is fully filled, which lets the fast path skip the
     * lock.
     */
    public final ConcurrentHashMap.KeySetView<String, Boolean> loadedNamespaces = ConcurrentHashMap.newKeySet();

    /**
     * One thread, so queued tasks run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public KeyValueStoreImpl(KeyValueDao dao) {
        this.delegate = dao;
    }

    /** Returns the cached map of a namespace, loading it from the database on first access. */
    public final Map<String, String> namespaceMap(final String namespace) {
        if (!this.loadedNamespaces.contains(namespace)) {
            // ConcurrentFactory(1) returns a new Object, and computeIfAbsent keeps only the first
            // one made, so every thread locks the same monitor.
            Object lock = this.namespaceLocks.computeIfAbsent(namespace, new ConcurrentFactory(1));
            synchronized (lock) {
                // Checked again under the lock: a thread that waited while another thread loaded
                // the namespace finds it marked and skips the reload.
                if (!this.loadedNamespaces.contains(namespace)) {
                    ConcurrentHashMap<String, String> bucket =
                            (ConcurrentHashMap<String, String>) this.namespaces.computeIfAbsent(namespace, new MapFactory());
                    // Clearing drops anything already in the map before the rows are copied in.
                    bucket.clear();
                    for (KeyValueEntity entry : this.delegate.listEntries(namespace)) {
                        bucket.put(entry.getKey(), entry.getValue());
                    }
                    this.loadedNamespaces.add(namespace);
                }
            }
        }
        // Once loading is done the map exists, so this returns it; ConcurrentFactory(0) would only
        // create a new empty map if none were present.
        return (Map<String, String>) this.namespaces.computeIfAbsent(namespace, new ConcurrentFactory(0));
    }

    @Override
    public void put(String namespace, String key, String value) {
        final KeyValueEntity entity = new KeyValueEntity(namespace, key, value, System.currentTimeMillis());
        // The cache is updated before the task is queued, so get sees the new value immediately.
        namespaceMap(namespace).put(key, value);
        // Queued after the cache update; because the executor has one thread, a later delete of
        // the same key reaches the database after this write.
        this.executor.execute(new DispatchRunnable(this, entity, namespace, key));
    }

    @Override
    public String get(String namespace, String key) {
        return namespaceMap(namespace).get(key);
    }

    @Override
    public void delete(String namespace, String key) {
        // The removed value is kept so the task below can put it back if the database delete
        // fails.
        final String removed = namespaceMap(namespace).remove(key);
        this.executor.execute(() -> {
            try {
                delegate.delete(namespace, key);
            } catch (Exception e) {
                e.toString();
                // The row is still stored, so the cache keeps it too unless a newer value was set.
                if (removed != null) {
                    namespaceMap(namespace).putIfAbsent(key, removed);
                }
            }
        });
    }

    @Override
    public void clearAuthStore() {
        // The auth_store cache is emptied at once; the queued task runs only after any earlier
        // writes.
        namespaceMap("auth_store").clear();
        this.executor.execute(new androidx.room.b_2(18, this));
    }

    @Override
    public ArrayList keys() {
        // Copies the keys of store_banner_rewards into a new list, so later cache changes do not
        // alter it.
        return new ArrayList(namespaceMap("store_banner_rewards").keySet());
    }

    @Override
    public void flush() {
        // This task is queued behind every earlier write, so get returns only after all of them
        // have run.
        Future flushFuture = executor.submit(new RewardsGetCashRunnable(1));
        try {
            flushFuture.get();
        } catch (InterruptedException ex) {
            // Catching InterruptedException clears the interrupt flag, so it is set again here;
            // flush then returns without waiting any longer.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            ex.toString();
        }
    }
}
