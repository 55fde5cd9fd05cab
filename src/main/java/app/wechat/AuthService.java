package app.wechat;

/**
 * Client of the WeChat OpenSDK sign-in (SendAuth): one authorization at a time.
 */
public interface AuthService {
    /** An authorization is waiting for WeChat's answer. */
    boolean isPending();

    void authorize(AuthCallback callback);

    /** Drops the waiting authorization; its callback is not called. */
    void cancel();
}
