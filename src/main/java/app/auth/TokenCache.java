package app.auth;

import androidx.annotation.NonNull;

import app.keyvalue.KeyValueStorage;

/**
 * Token 缓存（内存层）
 *
 * <p>token 缓存在 volatile 字段中，保证多线程间的可见性。
 */
public final class TokenCache {

    /**
     * Backing store behind the in-memory token; the token field starts as an empty string, not
     * null.
     */
    public final KeyValueStorage store;

    /**
     * 缓存的用户 token
     *
     * <p>volatile 特性：
     * <ul>
     *   <li>可见性：一个线程修改后，其他线程立即可见</li>
     *   <li>有序性：禁止指令重排序</li>
     * </ul>
     */
    public volatile String cachedToken = "";

    public TokenCache(@NonNull KeyValueStorage store) {
        this.store = store;
    }
}
