/*
 * Reports whether a link id has been consumed by looking it up in the "outcall_consumed" bucket of
 * a key-value cache.
 */
package app.outcall;

import app.kvstore.KeyValueCache;

public final class OutcallConsumedStore {
    public final KeyValueCache storage;
    
    public OutcallConsumedStore(KeyValueCache storage) {
        this.storage = storage;
    }
    
    /** An empty id counts as already consumed. */
    public final boolean isConsumed(String linkId) {
        if (linkId.isEmpty()) return true;
        return storage.getValue("outcall_consumed", linkId) != null;
    }
}
