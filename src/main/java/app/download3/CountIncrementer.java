/*
 * Remapping function for per-key counting: a missing (null) count becomes 1, and any other count
 * is increased by one.
 */
package app.download3;

import java.util.function.BiFunction;

public final class CountIncrementer implements BiFunction {
    @Override
    public final Object apply(Object keyArg, Object countArg) {
        String key = (String) keyArg;
        Integer count = (Integer) countArg;
        if (count != null) {
            return Integer.valueOf(count.intValue() + 1);
        }
        return 1;
    }
}
