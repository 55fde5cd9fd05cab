package session;

/**
 * Snapshot of the sign-in state published by AuthSessionManager.
 */
public final class AuthState {
    public final boolean loggedIn;
    public final String nickname;
    public final String avatar;

    public AuthState(boolean loggedIn, String nickname, String avatar) {
        this.loggedIn = loggedIn;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
