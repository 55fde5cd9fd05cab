/*
 * Serves tests as both a KeyValueStorage and a KeyValueCache by keeping every value in one HashMap
 * under namespace + "/" + key. getValue, putValue and listBannerRewardKeys forward to the storage
 * methods, so both views see the same entries.
 */
package app.logreport;

import app.keyvalue.KeyValueStorage;
import app.kvstore.KeyValueCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key-value store for tests, under both storage interfaces: the same namespace/key
 * contract as KeyValueStoreImpl and CachedKeyValueStore.
 */
public final class MapKeyValueStorage implements KeyValueStorage, KeyValueCache {
    /**
     * Public so a test can seed or inspect entries directly; such direct access does not take the
     * lock that the synchronized methods use.
     */
    public final Map<String, String> values = new HashMap<>();

    @Override
    public synchronized void put(String namespace, String key, String value) {
        values.put(namespace + "/" + key, value);
    }

    @Override
    public synchronized String get(String namespace, String key) {
        return values.get(namespace + "/" + key);
    }

    @Override
    public synchronized void delete(String namespace, String key) {
        values.remove(namespace + "/" + key);
    }

    @Override
    public synchronized void clearAuthStore() {
        // Drops every entry whose joined key starts with auth_store/, leaving all other namespaces
        // untouched.
        values.keySet().removeIf(k -> k.startsWith("auth_store/"));
    }

    @Override
    public synchronized ArrayList keys() {
        ArrayList<String> keys = new ArrayList<>();
        // Returns only the key part of entries in store_banner_rewards, e.g.
        // store_banner_rewards/r1 gives r1; entries of other namespaces are skipped.
        for (String k : values.keySet()) {
            if (k.startsWith("store_banner_rewards/")) keys.add(k.substring("store_banner_rewards/".length()));
        }
        return keys;
    }

    /**
     * Values go straight into the map, so there is nothing buffered to write.
     */
    @Override
    public void flush() {
    }

    @Override
    public ArrayList listBannerRewardKeys() {
        return keys();
    }

    @Override
    public String getValue(String namespace, String key) {
        return get(namespace, key);
    }

    @Override
    public void putValue(String namespace, String key, String value) {
        put(namespace, key, value);
    }
}
