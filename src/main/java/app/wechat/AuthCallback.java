package app.wechat;

/**
 * Answer of a WeChat authorization: the one-time code for auth/login/wechat, or the failure.
 */
public interface AuthCallback {
    void onSuccess(String code);

    void onError(Throwable error);
}
