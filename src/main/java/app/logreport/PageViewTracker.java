package app.logreport;

import java.util.HashMap;

/**
 * Gives each page a scope key for exposure de-duplication: "page#n", where n grows each time the
 * page is entered again or reset, so exposures count again after a new entry.
 */
public final class PageViewTracker {
    public final HashMap<String, Integer> entries = new HashMap<>();
    public int nextEntry = 1;

    /** The key of the page's current entry; starts one if the page has none. */
    public synchronized String currentKey(String page) {
        Integer entry = entries.get(page);
        if (entry == null) {
            entry = nextEntry++;
            entries.put(page, entry);
        }
        return page + "#" + entry;
    }

    /** Starts a new entry of the page and returns its key. */
    public synchronized String enterPage(String page) {
        int entry = nextEntry++;
        entries.put(page, entry);
        return page + "#" + entry;
    }

    /** Ends the page's entry; the next key starts a new one. */
    public synchronized void exitPage(String page) {
        entries.remove(page);
    }

    /** Starts a new entry of the page, e.g. after a refresh, so its items count as new exposures. */
    public synchronized void reset(String page) {
        entries.put(page, nextEntry++);
    }
}
