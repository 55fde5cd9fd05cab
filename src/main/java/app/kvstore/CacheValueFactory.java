/*
 * Builds a fresh value for ConcurrentHashMap.computeIfAbsent, picking what to build from the kind
 * fixed at construction and ignoring the key.
 */
package app.kvstore;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class CacheValueFactory implements Function {
    public final int kind;

    public CacheValueFactory(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object o) {
        // A non-String key throws ClassCastException; the string itself is never read.
        final String str = (String) o;
        // kind 0 creates a namespace map, any other kind a lock object
        switch (this.kind) {
            case 0:
                return new ConcurrentHashMap<>();
            default:
                return new Object();
        }
    }
}
