package resource;

/**
 * State of one load as a screen sees it: still loading, finished with data, or failed with the
 * error that ended it.
 */
public abstract class Resource<T> {

    private Resource() {
    }

    /**
     * The load is running; nothing to show yet.
     */
    public static final class Loading<T> extends Resource<T> {
        public Loading() {
        }
    }

    /**
     * The load finished; data is what it delivered (it may be an empty list).
     */
    public static final class SearchSuccess<T> extends Resource<T> {
        public final T data;

        public SearchSuccess(T data) {
            this.data = data;
        }
    }

    /**
     * The load failed; throwable is the cause handed over by the loader.
     */
    public static final class ErrorState<T> extends Resource<T> {
        public final Throwable throwable;

        public ErrorState(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
