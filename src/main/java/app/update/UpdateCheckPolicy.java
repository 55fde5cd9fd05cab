/*
 * Pairs a key-value settings store with an update check interval of seven days, which is
 * 604,800,000 milliseconds.
 */
package app.update;

import app.keyvalue.KeyValueStorage;

import java.util.concurrent.TimeUnit;

public final class UpdateCheckPolicy {

    public static final long UPDATE_CHECK_INTERVAL_MS = TimeUnit.DAYS.toMillis(7);

    public final KeyValueStorage settings;

    public UpdateCheckPolicy(KeyValueStorage settings) {
        this.settings = settings;
    }
}
