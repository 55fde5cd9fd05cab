/*
 * Holds one KeyValueCache, fixed at construction, under its own type, which SessionHolder mirrors.
 */
package app.wrapper;

import app.kvstore.KeyValueCache;

public final class StorageHolder {

    public final KeyValueCache delegate;

    public StorageHolder(KeyValueCache delegate) {
        this.delegate = delegate;
    }
}
