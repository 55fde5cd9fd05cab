package app.logreport;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Remembers which exposure events were sent, so each is sent once per scope key (which carries the
 * page-entry token of {@link PageViewTracker}) and item. The oldest entries are forgotten past
 * {@link #MAX_ENTRIES}.
 */
public final class ExposureTracker {
    public static final int MAX_ENTRIES = 4096;

    public final LinkedHashSet<String> reported = new LinkedHashSet<>();

    /** True the first time (scopeKey, itemKey) is seen; a null item key is never reported. */
    public synchronized boolean shouldReport(String scopeKey, String itemKey, ExposureFrequency frequency) {
        if (itemKey == null) {
            return false;
        }
        String key = frequency.name() + '\n' + (scopeKey == null ? "" : scopeKey) + '\n' + itemKey;
        if (!reported.add(key)) {
            return false;
        }
        if (reported.size() > MAX_ENTRIES) {
            Iterator<String> it = reported.iterator();
            it.next();
            it.remove();
        }
        return true;
    }
}
