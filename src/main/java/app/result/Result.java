/*
 * Three states of an operation: Loading carries nothing, Success carries a value, and Failure
 * carries a Throwable. The base declares no members, so callers tell the states apart with
 * instanceof.
 */
package app.result;

public abstract class Result<T> {

    public static final class Loading<T> extends Result<T> {
    }

    public static final class Success<T> extends Result<T> {
        public final T value;

        public Success(T value) {
            this.value = value;
        }
    }

    public static final class Failure<T> extends Result<T> {
        public final Throwable error;

        public Failure(Throwable error) {
            this.error = error;
        }
    }
}
