/*
 * Lazily copies the stored login session from the "auth_store" namespace of a key-value cache into
 * plain fields. load uses double-checked locking: the volatile loaded flag lets later calls return
 * without locking, and the lock lets only one thread read the store. Read the fields only after
 * load has returned.
 */
package auth.session;

import app.config.LoginMethod;

import app.kvstore.KeyValueCache;

public final class AuthSession {

    public final KeyValueCache store;
    public final Object lock = new Object();

    public volatile boolean loaded;

    public String token;
    public String nickname;
    public String avatar;
    public LoginMethod loginMethod;

    public AuthSession(KeyValueCache store) {
        this.store = store;
    }

    public final void load() {
        if (loaded) return;
        synchronized (lock) {
            if (loaded) return;
            token = store.getValue("auth_store", "token");

            String rawExpiresIn = store.getValue("auth_store", "expires_in");
            // Only parsed, the value is not kept.
            if (rawExpiresIn != null) {
                try {
                    Long.parseLong(rawExpiresIn);
                } catch (NumberFormatException ignored) {
                }
            }

            nickname = store.getValue("auth_store", "nickname");
            avatar = store.getValue("auth_store", "avatar");

            String rawLoginMethod = store.getValue("auth_store", "login_method");
            LoginMethod method = null;
            if (rawLoginMethod != null && !rawLoginMethod.isEmpty()) {
                try {
                    // An unknown or renamed enum name leaves loginMethod null instead of failing
                    // the whole load.
                    method = LoginMethod.valueOf(rawLoginMethod);
                } catch (IllegalArgumentException ignored) {
                }
            }
            loginMethod = method;

            // Set last, after every field is assigned. A thread that sees true through this
            // volatile write therefore also sees the loaded values.
            loaded = true;
        }
    }

}
