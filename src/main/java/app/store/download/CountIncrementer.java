/*
 * BiFunction for map merge or compute calls that counts occurrences: a null current value becomes
 * 1, and an existing count n becomes n + 1.
 */
package app.store.download;

import java.util.function.BiFunction;

public final class CountIncrementer implements BiFunction {
    @Override
    public final Object apply(Object arg1, Object arg2) {
        String packageName = (String) arg1;
        Integer v = (Integer) arg2;
        if (v != null) {
            return Integer.valueOf(v.intValue() + 1);
        }
        return 1;
    }
}
