package media;

import app.keyvalue.KeyValueStorage;
import app.kvstore.KeyValueCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** In-memory key-value storage for tests, under both storage interfaces. */
public final class MapKeyValueStorage implements KeyValueStorage, KeyValueCache {
    final Map<String, String> values = new HashMap<>();

    @Override public void put(String namespace, String key, String value) { values.put(namespace + "/" + key, value); }
    @Override public String get(String namespace, String key) { return values.get(namespace + "/" + key); }
    @Override public void delete(String namespace, String key) { values.remove(namespace + "/" + key); }
    @Override public void clearAuthStore() { values.keySet().removeIf(k -> k.startsWith("auth_store/")); }
    @Override public ArrayList keys() { return new ArrayList<>(values.keySet()); }
    @Override public void flush() { }
    @Override public ArrayList listBannerRewardKeys() { return new ArrayList<>(); }
    @Override public String getValue(String namespace, String key) { return get(namespace, key); }
    @Override public void putValue(String namespace, String key, String value) { put(namespace, key, value); }
}
