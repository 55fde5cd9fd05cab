/*
 * Wraps a value so it is handed out once: the first getContentIfNotHandled call returns it, and
 * every later call returns null.
 */
package auth;

public final class Event<T> {
    public final T content;

    public boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public final T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
