package session;

import androidx.lifecycle.MutableLiveData;

import app.keyvalue.KeyValueStorage;

/**
 * Signed in means a token is stored under auth_store/token. loginState carries the state seen at
 * the last refresh.
 */
public final class AuthSessionManager {
    public static final String NAMESPACE = "auth_store";
    public static final String KEY_TOKEN = "token";

    public final KeyValueStorage storage;
    public final MutableLiveData<AuthState> loginState = new MutableLiveData<>();

    public AuthSessionManager(KeyValueStorage storage) {
        this.storage = storage;
        loginState.postValue(new AuthState(isLoggedIn()));
    }

    public final boolean isLoggedIn() {
        String token = storage.get(NAMESPACE, KEY_TOKEN);
        return token != null && !token.trim().isEmpty();
    }

    /** Publishes the current state to loginState observers. */
    public final void refresh() {
        loginState.postValue(new AuthState(isLoggedIn()));
    }
}
