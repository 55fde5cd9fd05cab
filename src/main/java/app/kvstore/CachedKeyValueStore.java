/*
 * Serves string values grouped by namespace from memory, reading each namespace from the DAO once
 * and sending changes to the database on one background thread. Every get, put, delete and list
 * call first goes through loadNamespace, which fills the namespace map under a per-namespace lock
 * and marks it loaded. Changes go into the in-memory map at once and then queue the matching
 * database work, so callers see them before they are stored. flush waits for that queue to finish.
 */
package app.kvstore;

import app.task.TaskRunnable;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;
import com.beldetix.zhuanqubao.feature.novel.ui.list.DispatchRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class CachedKeyValueStore implements KeyValueCache {
    public final KeyValueDao dao;
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> namespaces;
    /**
     * One lock per namespace, so loading one namespace does not block loads of other namespaces.
     */
    public final ConcurrentHashMap<String, Object> namespaceLocks;
    /**
     * Checked before and after taking the lock; an entry means the map already holds that
     * namespace's database rows.
     */
    public final ConcurrentHashMap.KeySetView loadedNamespaces;
    /**
     * One thread, so queued database work runs one task at a time in submission order.
     */
    public final ExecutorService executor;
    /**
     * Keeps only the first upsert failure until flush takes it.
     */
    private final AtomicReference<Exception> failedWrite = new AtomicReference<>();

    public CachedKeyValueStore(final KeyValueDao dao) {
        this.dao = dao;
        this.namespaces = new ConcurrentHashMap<>();
        this.namespaceLocks = new ConcurrentHashMap<>();
        this.loadedNamespaces = ConcurrentHashMap.newKeySet();
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final void putValue(String str, final String str2, final String str3) {
        // The timestamp is taken at call time, not when the queued write runs.
        final KeyValueEntity keyValueEntity = new KeyValueEntity(str, str2, str3, System.currentTimeMillis());
        // A null key or value makes ConcurrentHashMap throw here, before anything is queued.
        loadNamespace(str).put(str2, str3);
        this.executor.execute(() -> {
            try {
                dao.upsert(keyValueEntity);
            } catch (Exception e) {
                failedWrite.compareAndSet(null, e);
            }
        });
    }

    @Override
    public final String getValue(final String str, final String str2) {
        return (String) loadNamespace(str).get(str2);
    }

    @Override
    public final void delete(final String str, final String str2) {
        loadNamespace(str).remove(str2);
        this.executor.execute(new DispatchRunnable(this, str, str2, 4));
    }

    @Override
    public final void clearAuthStore() {
        loadNamespace("auth_store").clear();
        this.executor.execute(new TaskRunnable(27, this));
    }

    @Override
    public final ArrayList listBannerRewardKeys() {
        // A copy, so later changes to the namespace do not show in the returned list.
        return new ArrayList(loadNamespace("store_banner_rewards").keySet());
    }

    // Reads a namespace from the database on first access; later calls use the in-memory map.
    public final Map<String, String> loadNamespace(final String str) {
        if (!this.loadedNamespaces.contains(str)) {
            Object obj = this.namespaceLocks.computeIfAbsent(str, new CacheValueFactory(1));
            synchronized (obj) {
                // Rechecked under the lock so threads racing on first access query the database
                // only once.
                if (!this.loadedNamespaces.contains(str)) {
                    final Map map = (Map) this.namespaces.computeIfAbsent(str, new NamespaceMapFactory());
                    map.clear();
                    final List<KeyValueEntity> listEntries = this.dao.listEntries(str);
                    final Iterator it = listEntries.iterator();
                    while (it.hasNext()) {
                        final KeyValueEntity keyValueEntity = (KeyValueEntity) it.next();
                        map.put(keyValueEntity.getKey(), keyValueEntity.getValue());
                    }
                    // Added only after the map is filled, so threads that skip the lock find the
                    // rows already in place.
                    this.loadedNamespaces.add(str);
                }
            }
        }
        return (Map) this.namespaces.computeIfAbsent(str, new CacheValueFactory(0));
    }

    // Blocks until every write queued before this call has run.
    @Override
    public final void flush() {
        // If interrupted, the flag is restored and the method returns before the writes finish. A
        // failure inside the task is swallowed. A queued upsert that failed is reported by throwing
        // IllegalStateException.
        try {
            // Tasks run in order on one thread, so once the no-op FlushTask finishes, every task
            // queued before it has finished too.
            this.executor.submit(new FlushTask()).get();
            // getAndSet clears the slot, so each recorded failure is reported once.
            final Exception failure = this.failedWrite.getAndSet(null);
            if (failure != null) {
                throw new IllegalStateException("A queued write failed", failure);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e2) {
            e2.toString();
        }
    }
}
