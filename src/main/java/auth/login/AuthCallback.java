package auth.login;

import app.config.ConfigEntry;

/**
 * Outcome of a login. code is the HTTP status when a reply came back, else null.
 */
public interface AuthCallback {
    void onSuccess(ConfigEntry result, int code);

    void onError(Throwable error, Integer code);
}
