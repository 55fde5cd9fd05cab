package app.config;

/**
 * How the user signed in; stored by name under auth_store/login_method.
 */
public enum LoginMethod {
    WECHAT
}
