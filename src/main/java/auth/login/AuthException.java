package auth.login;

/**
 * The sign-in provider refused or failed to authorize (before the app's own login request).
 */
public final class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
