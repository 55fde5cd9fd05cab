package session;

import androidx.lifecycle.MutableLiveData;

import app.config.ConfigEntry;
import app.config.LoginMethod;
import authstore.AuthStore;

/**
 * Owns the signed-in session: saves it after login or refresh, clears it on logout or expiry, and
 * publishes the state to the screens through authState.
 */
public final class AuthSessionManager {
    public final AuthStore store;
    public final MutableLiveData<AuthState> authState = new MutableLiveData<>();

    public AuthSessionManager(AuthStore store) {
        this.store = store;
        store.load();
        authState.postValue(currentState());
    }

    public final boolean isLoggedIn() {
        return store.getToken() != null;
    }

    /** A stored token exists, so a refresh can be tried. */
    public final boolean hasSession() {
        return isLoggedIn();
    }

    /** Saves a session from a login or refresh reply; profile may be null to keep the stored one. */
    public final void save(String token, long expiresIn, ConfigEntry profile, LoginMethod method) {
        store.load();
        String nickname = profile != null ? profile.name : store.nickname;
        String avatar = profile != null ? profile.detail : store.avatar;
        store.save(token, expiresIn, nickname, avatar, method);
        authState.postValue(currentState());
    }

    public final void clear() {
        store.clear();
        authState.postValue(currentState());
    }

    public final AuthState currentState() {
        store.load();
        return new AuthState(isLoggedIn(), store.nickname, store.avatar);
    }
}
