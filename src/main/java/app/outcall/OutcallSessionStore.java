/*
 * Keeps one outcall session as four fields in the outcall_session table, written together by save
 * and deleted together by clear. Because the keys are fixed, saving again overwrites the previous
 * session.
 */
package app.outcall;

import app.keyvalue.KeyValueStorage;

import java.util.concurrent.TimeUnit;

/**
 * 会话存储：将会话（类型、包名、创建时间、安装调用标记）保存到本地 KeyValue 表。
 */
public final class OutcallSessionStore {

    /**
     * Three days, which is 259,200,000 ms.
     */
    public static final long SESSION_TTL_MS = TimeUnit.DAYS.toMillis(3);

    public final KeyValueStorage storage;

    public OutcallSessionStore(KeyValueStorage storage) {
        this.storage = storage;
    }

    public void save(String type, String packageName) {
        // If either value is empty nothing is written, so any earlier session stays as it was.
        if (type.isEmpty() || packageName.isEmpty()) {
            return;
        }
        storage.put("outcall_session", "type", type);
        storage.put("outcall_session", "package", packageName);
        // created_at is wall-clock milliseconds as a decimal string, and install_invoked is reset
        // to "0" for each new session.
        storage.put("outcall_session", "created_at", String.valueOf(System.currentTimeMillis()));
        storage.put("outcall_session", "install_invoked", "0");
    }

    /**
     * Removes the same four keys that save writes.
     */
    public void clear() {
        storage.delete("outcall_session", "type");
        storage.delete("outcall_session", "package");
        storage.delete("outcall_session", "created_at");
        storage.delete("outcall_session", "install_invoked");
    }

    /**
     * Holds only type and package name, without the creation time or install flag.
     */
    public static final class SessionRecord {
        public final String type;

        public final String packageName;

        public SessionRecord(String type, String packageName) {
            this.type = type;
            this.packageName = packageName;
        }
    }
}
