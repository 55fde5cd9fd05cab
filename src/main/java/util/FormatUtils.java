package util;

import android.content.Context;

import com.quguo.qumiao.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Display texts for numbers shown in the app lists.
 */
public final class FormatUtils {

    private static final long TEN_THOUSAND = 10_000L;
    private static final long HUNDRED_MILLION = 100_000_000L;

    private FormatUtils() {
    }

    /**
     * A download count as a list shows it: below 10,000 the plain number, then in 万 (10^4) and
     * 亿 (10^8) with one decimal, a trailing ".0" dropped. Negative counts show as 0.
     */
    public static String formatDownloadCount(Context context, long count) {
        long value = Math.max(0L, count);
        String number;
        if (value >= HUNDRED_MILLION) {
            number = context.getString(R.string.format_count_hundred_million, oneDecimal(value, HUNDRED_MILLION));
        } else if (value >= TEN_THOUSAND) {
            number = context.getString(R.string.format_count_ten_thousand, oneDecimal(value, TEN_THOUSAND));
        } else {
            number = String.valueOf(value);
        }
        return context.getString(R.string.format_download_count, number);
    }

    private static String oneDecimal(long value, long unit) {
        return BigDecimal.valueOf(value)
                .divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
                .stripTrailingZeros()
                .toPlainString();
    }
}
