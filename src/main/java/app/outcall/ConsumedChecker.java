/*
 * Tells whether a key is marked as consumed in the outcall_consumed table of the key-value
 * storage.
 */
package app.outcall;

import app.keyvalue.KeyValueStorage;

/**
 * 判断给定键是否已记录在 outcall_consumed 表中；空键视为已消费。
 */
public final class ConsumedChecker {

    public final KeyValueStorage storage;

    public ConsumedChecker(KeyValueStorage storage) {
        this.storage = storage;
    }

    public boolean isConsumed(String key) {
        // A null key is not handled and fails at isEmpty.
        if (key.isEmpty()) {
            return true;
        }
        String ts = storage.get("outcall_consumed", key);
        // Any stored value counts whatever its content; only a missing entry means not consumed.
        if (ts != null) {
            return true;
        }
        return false;
    }
}
