/*
 * Holds one KeyValueCache, fixed at construction, under its own type, which StorageHolder mirrors.
 */
package app.wrapper;

import app.kvstore.KeyValueCache;

public final class SessionHolder {

    public final KeyValueCache delegate;

    public SessionHolder(KeyValueCache delegate) {
        this.delegate = delegate;
    }
}
