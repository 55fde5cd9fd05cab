package event;

import app.config.ConfigEntry;

/**
 * A sign-in event. Observers branch on the declared position of type, so the order of
 * AuthEventType is part of the contract: 0 request login, 1 login success, 2 login aborted,
 * 3 logout.
 */
public final class AuthEvent {
    public enum AuthEventType {
        REQUEST_LOGIN,
        LOGIN_SUCCESS,
        LOGIN_ABORTED,
        LOGOUT
    }

    public final AuthEventType type;
    /** Profile of a successful login (nickname, avatar, invite binding result); null otherwise. */
    public final ConfigEntry config;
    /** Login aborted: the login page was opened for a protected tab. */
    public final boolean flag;
    /** Request login: where the request came from (arg_from of the login page). */
    public final int loginFrom;

    public AuthEvent(AuthEventType type, ConfigEntry config, boolean flag, int loginFrom) {
        this.type = type;
        this.config = config;
        this.flag = flag;
        this.loginFrom = loginFrom;
    }
}
