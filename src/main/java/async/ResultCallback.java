package async;

/**
 * Outcome of one asynchronous request: exactly one of the two methods is called, once.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}
