package support;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rolling digits of the points multiplier: the value climbs in steps of 0.1 towards the target
 * (CalloutRewardMultipliedDialogFragment and its animator listeners).
 */
public final class EasingUtils {
    private EasingUtils() {
    }

    /** Number of 0.1 steps from 0 to the target, at least 1. */
    public static long stepCount(double target) {
        return Math.max(1L, Math.round(Math.abs(target) * 10.0));
    }

    /** Value shown at the given animation fraction, cut down to a whole 0.1 step. */
    public static double progressValue(double fraction, double target) {
        double f = Math.max(0.0, Math.min(1.0, fraction));
        return Math.floor(target * f * 10.0 + 1e-9) / 10.0;
    }

    /** One decimal at most: 2.5 gives "2.5", 3.0 gives "3". */
    public static String displayValue(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
