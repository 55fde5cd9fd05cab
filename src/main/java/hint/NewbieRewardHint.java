package hint;

import app.keyvalue.KeyValueStorage;

/**
 * Where the newbie tasks' maximum amount is kept (kv newbie_reward / max_amount), written each
 * time the newbie overview loads.
 */
public final class NewbieRewardHint {
    public final KeyValueStorage storage;

    public NewbieRewardHint(KeyValueStorage storage) {
        this.storage = storage;
    }
}
