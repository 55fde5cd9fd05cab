package app.keyvalue;

import java.util.ArrayList;

/**
 * String values grouped by namespace and key (table kv_store of kv_store.db). flush waits for
 * pending writes to reach the database.
 */
public interface KeyValueStorage {
    void put(String namespace, String key, String value);

    String get(String namespace, String key);

    void delete(String namespace, String key);

    /** Removes every key of the "auth_store" namespace. */
    void clearAuthStore();

    /** Keys of the "store_banner_rewards" namespace. */
    ArrayList keys();

    void flush();
}
