package app.startup2;

/**
 * Reports the end of one init task to the chain. Call exactly one method, once.
 */
public interface InitCallback {
    void onSuccess();

    void onError(Throwable error);
}
