package session;

/**
 * Login state as AuthSessionManager publishes it.
 */
public final class AuthState {
    public final boolean loggedIn;

    public AuthState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
