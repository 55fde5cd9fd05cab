/*
 * Caches the signed-in session kept in key-value storage. load reads the five keys once under
 * lock, guarded by a volatile flag that is checked before and after locking, and getToken loads
 * lazily. save and clear write storage first, then update the memory copy under the same lock and
 * mark it loaded, so a later load never reads storage over it.
 */
package authstore;

import app.config.LoginMethod;
import app.keyvalue.KeyValueStorage;

/**
 * The signed-in session in kv_store, namespace "auth_store": token, expires_in, nickname, avatar and
 * login_method. Read once, then served from memory; writes go to both.
 */
public final class AuthStore {
    public static final String NAMESPACE = "auth_store";

    public final KeyValueStorage storage;
    public final Object lock = new Object();
    /**
     * volatile so the unlocked first check in load sees a finished load from another thread; it is
     * set last, after all fields.
     */
    public volatile boolean loaded;
    public String token;
    public long expiresIn;
    public String nickname;
    public String avatar;
    public LoginMethod loginMethod;

    public AuthStore(KeyValueStorage storage) {
        this.storage = storage;
    }

    public final void load() {
        if (loaded) {
            return;
        }
        synchronized (lock) {
            if (loaded) {
                return;
            }
            token = storage.get(NAMESPACE, "token");
            // A missing, empty or non-numeric expires_in leaves 0; for example "abc" loads as 0
            // and "3600" as 3600.
            long expires = 0L;
            String rawExpires = storage.get(NAMESPACE, "expires_in");
            if (rawExpires != null && !rawExpires.isEmpty()) {
                try {
                    expires = Long.parseLong(rawExpires);
                } catch (NumberFormatException ignored) {
                }
            }
            expiresIn = expires;
            nickname = storage.get(NAMESPACE, "nickname");
            avatar = storage.get(NAMESPACE, "avatar");
            // An empty or unknown login_method name loads as null; AuthRefreshRepository then
            // falls back to WECHAT.
            LoginMethod method = null;
            String rawMethod = storage.get(NAMESPACE, "login_method");
            if (rawMethod != null && !rawMethod.isEmpty()) {
                try {
                    method = LoginMethod.valueOf(rawMethod);
                } catch (IllegalArgumentException ignored) {
                }
            }
            loginMethod = method;
            loaded = true;
        }
    }

    /** The stored token, or null when there is none. */
    public final String getToken() {
        load();
        String value = token;
        // An empty stored token counts as none, so callers only ever see null or a non-empty
        // string.
        return value == null || value.isEmpty() ? null : value;
    }

    public final void save(String token, long expiresIn, String nickname, String avatar, LoginMethod loginMethod) {
        storage.put(NAMESPACE, "token", token);
        storage.put(NAMESPACE, "expires_in", String.valueOf(expiresIn));
        // A null nickname or avatar is stored as an empty string while memory keeps null, so after
        // a fresh load it reads as "" instead.
        storage.put(NAMESPACE, "nickname", nickname == null ? "" : nickname);
        storage.put(NAMESPACE, "avatar", avatar == null ? "" : avatar);
        // loginMethod must not be null: name() would throw after the first four keys are written
        // and before memory is updated.
        storage.put(NAMESPACE, "login_method", loginMethod.name());
        synchronized (lock) {
            this.token = token;
            this.expiresIn = expiresIn;
            this.nickname = nickname;
            this.avatar = avatar;
            this.loginMethod = loginMethod;
            loaded = true;
        }
    }

    /** Removes the whole auth_store namespace. */
    public final void clear() {
        storage.clearAuthStore();
        synchronized (lock) {
            token = null;
            expiresIn = 0L;
            nickname = null;
            avatar = null;
            loginMethod = null;
            // loaded stays true so the cleared state is not reloaded from storage.
            loaded = true;
        }
    }
}
