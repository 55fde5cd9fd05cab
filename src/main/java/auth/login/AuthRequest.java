package auth.login;

/**
 * A login started on the login sheet: the provider reports its code back through repository.
 */
public final class AuthRequest {
    public final LoginManager repository;
    /** Where the login was opened from (arg_from), sent as LoginRequest.from. */
    public final int appId;
    public final AuthCallback callback;

    public AuthRequest(LoginManager repository, int appId, AuthCallback callback) {
        this.repository = repository;
        this.appId = appId;
        this.callback = callback;
    }
}
