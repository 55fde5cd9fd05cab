package androidx.activity.result;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Shared string outlines; an instance is the HTTP logger that hands each line to OkHttp's default
 * platform logger.
 */
public final class c_2 implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        HttpLoggingInterceptor.Logger.DEFAULT.log(message);
    }

    /** prefix + value + suffix. */
    public static String a(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix + value. */
    public static String c(int value, String prefix) {
        return prefix + value;
    }

    /** prefix + value + suffix. */
    public static String d(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix + value. */
    public static String i(String prefix, Object value) {
        return prefix + value;
    }
}
