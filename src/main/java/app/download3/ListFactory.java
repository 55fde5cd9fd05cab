package app.download3;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Creates an empty copy-on-write list for a new key. */
public final class ListFactory implements Function {

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        String key = (String) obj;
        // Each call returns a new empty list. The key is not used.
        return new CopyOnWriteArrayList();
    }
}
