/*
 * Namespaced string store: single-key get, put and delete, two fixed-namespace helpers, and flush.
 */
package app.kvstore;

import java.util.ArrayList;

public interface KeyValueCache {
    void clearAuthStore();

    void delete(String namespace, String key);

    void flush();

    ArrayList listBannerRewardKeys();

    String getValue(String namespace, String key);

    void putValue(String namespace, String key, String value);
}
