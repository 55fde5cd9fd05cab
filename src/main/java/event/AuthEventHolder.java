package event;

/**
 * One-shot wrapper for LiveData events: the content is handed out once.
 */
public final class AuthEventHolder<T> {
    public final T content;
    public boolean handled;

    public AuthEventHolder(T content) {
        this.content = content;
    }

    /** Returns content once and null afterwards. */
    public final T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
