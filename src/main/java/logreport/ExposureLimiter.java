/*
 * Decides whether an exposure record may be shown again by remembering, for each record, the page
 * keys it was already allowed for. At most 64 records are kept, in insertion order.
 */
package logreport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tracks which exposure records were shown for each key.
 */
public final class ExposureLimiter {

    private static final int MAX_KEYS = 64;

    /**
     * record -> shown pageKeys (oldest record evicted first)
     */
    public final LinkedHashMap<String, Set<String>> shownRecords = new LinkedHashMap<>();

    public synchronized boolean allowShow(String record, String pageKey, ExposeFrequency freq) {
        if (freq == ExposeFrequency.EVERY_VISIBLE) return true;

        String pk = pageKey;
        if (pk == null || pk.trim().isEmpty()) pk = "__page__";

        Set<String> pages = shownRecords.get(record);
        if (pages == null) {
            // The map keeps insertion order, so the record added earliest is dropped. A dropped
            // record that comes back starts with an empty set and is allowed again.
            if (shownRecords.size() >= MAX_KEYS) {
                Iterator<String> it = shownRecords.keySet().iterator();
                if (it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
            pages = new LinkedHashSet<>();
            shownRecords.put(record, pages);
        }

        // These two frequencies ignore the page key, so a record passes once until it is evicted.
        // Other frequencies pass once per page key: p1 gives true, p1 again gives false, then p2
        // gives true.
        if (freq == ExposeFrequency.ONCE_PER_PAGE_ENTER || freq == ExposeFrequency.ONCE_PER_VIEW_SESSION) {
            pk = "__page__";
        }
        return pages.add(pk);
    }
}
