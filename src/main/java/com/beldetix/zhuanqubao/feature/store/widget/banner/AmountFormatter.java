/*
 * Turns an integer amount into display text in units of ten thousand; formatT is a stateless
 * static helper that BannerSpecFactory calls for every banner label.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * 数额格式化。
 *
 * <p>{@link #formatT} 把整数数额除以 10000，至多保留两位小数（四舍五入）并去掉末尾 0，例：
 * <pre>
 *   0       → "0"
 *   300     → "0.03"
 *   4000    → "0.4"
 *   1100    → "0.11"
 *   10000   → "1"
 *   30000   → "3"
 *   38000   → "3.8"
 * </pre>
 */
public final class AmountFormatter {
    public static final BigDecimal TEN_THOUSAND = BigDecimal.valueOf(10000L);

    /** 按 10000 为单位格式化；非正数显示为 "0"。 */
    public static String formatT(int amount) {
        if (amount <= 0) {
            return "0";
        }
        // Scale 2 with HALF_UP means amounts under 50 round away, e.g. 49 gives 0.00 and 50 gives
        // 0.01.
        BigDecimal bd = BigDecimal.valueOf((long) amount)
                .divide(TEN_THOUSAND, 2, RoundingMode.HALF_UP);
        // A zero quotient is rebuilt with scale 0 so the output is "0", not "0.00".
        if (bd.signum() == 0) {
            bd = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            bd = bd.stripTrailingZeros();
        }
        // toPlainString matters after stripping: 100000 gives 10.00, strips to 1E+1, and prints as
        // "10".
        return bd.toPlainString();
    }
}
