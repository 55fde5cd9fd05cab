/*
 * Checks ConsumedChecker against a map-backed KeyValueStorage. An empty sign counts as consumed,
 * and any other sign counts as consumed only once a row for it exists in the outcall_consumed
 * namespace.
 */
package app.outcall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.keyvalue.KeyValueStorage;

/** An outcall sign is offered until it is recorded in outcall_consumed; no sign counts as used. */
public class ConsumedCheckerTest {

    @Test
    public void signIsOfferedUntilRecordedAndAnEmptySignNever() {
        MapStorage storage = new MapStorage();
        ConsumedChecker checker = new ConsumedChecker(storage);

        // The empty sign is reported as consumed before any row is written, so it is never
        // offered.
        assertTrue(checker.isConsumed(""));
        assertFalse(checker.isConsumed("c2lnbg"));

        // Only the presence of the row matters to these assertions; its stored value is never
        // checked.
        storage.put("outcall_consumed", "c2lnbg", "1700000000000");
        assertTrue(checker.isConsumed("c2lnbg"));
        // A row for one sign does not mark a different sign as consumed.
        assertFalse(checker.isConsumed("b3RoZXI"));
    }

    /** kv_store rows as namespace/key pairs. */
    private static final class MapStorage implements KeyValueStorage {
        /**
         * Rows are keyed as namespace + "/" + key, and keys returns these joined strings rather
         * than bare keys.
         */
        private final Map<String, String> rows = new HashMap<>();

        @Override
        public void put(String namespace, String key, String value) {
            rows.put(namespace + "/" + key, value);
        }

        @Override
        public String get(String namespace, String key) {
            return rows.get(namespace + "/" + key);
        }

        @Override
        public void delete(String namespace, String key) {
            rows.remove(namespace + "/" + key);
        }

        @Override
        public void clearAuthStore() {
            rows.keySet().removeIf(k -> k.startsWith("auth_store/"));
        }

        @Override
        public ArrayList keys() {
            return new ArrayList<>(rows.keySet());
        }

        @Override
        public void flush() {
        }
    }
}
