/*
 * Keeps fetched remote config: two static helpers normalize strings, and load() reads all ten
 * "remote_config_store" keys once under double-checked locking. RemoteConfigResponseCallback
 * writes through the same prefs, lock and loaded flag, and only the two ixdatra values are kept in
 * fields.
 */
package app.startup2;

import app.keyvalue.KeyValueStorage;

public final class RemoteConfigStore {
    public String ixdatraFreePercent;
    public String ixdatraUnlockNum;
    /**
     * Volatile so the unlocked check in load() sees a true set under the lock, either here or by
     * the response callback.
     */
    public volatile boolean loaded;
    public final KeyValueStorage prefs;
    public final Object lock = new Object();

    public RemoteConfigStore(KeyValueStorage key) {
        this.prefs = key;
    }

    /**
     * Example: " 5 " gives "5", while "   " or null gives null.
     */
    public static String trimToNull(String str) {
        if (str != null) {
            String trim = str.trim();
            if (!trim.isEmpty()) {
                return trim;
            }
        }
        return null;
    }

    /**
     * Example: null gives "", and "  a " gives "a".
     */
    public static String trimToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str.trim();
    }

    public final void load() {
        if (loaded) {
            return;
        }
        synchronized (lock) {
            if (!loaded) {
                ixdatraFreePercent = trimToNull(prefs.get("remote_config_store", "ixdatra_free_percent"));
                ixdatraUnlockNum = trimToNull(prefs.get("remote_config_store", "ixdatra_unlock_num"));
                trimToNull(prefs.get("remote_config_store", "novel_free_percent"));
                trimToNull(prefs.get("remote_config_store", "novel_unlock_num"));
                trimToNull(prefs.get("remote_config_store", "ixdatra_plugin_url"));
                trimToNull(prefs.get("remote_config_store", "ixdatra_plugin_version"));
                trimToNull(prefs.get("remote_config_store", "ixdatra_plugin_md5"));
                trimToNull(prefs.get("remote_config_store", "novel_plugin_url"));
                trimToNull(prefs.get("remote_config_store", "novel_plugin_version"));
                trimToNull(prefs.get("remote_config_store", "novel_plugin_md5"));
                loaded = true;
            }
        }
    }
}
