/*
 * Function for computeIfAbsent that ignores its key and returns a new empty ConcurrentHashMap.
 */
package app.kvstore;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class NamespaceMapFactory implements Function {
    @Override
    public final Object apply(final Object o) {
        final String str = (String) o;
        return new ConcurrentHashMap<>();
    }
}
