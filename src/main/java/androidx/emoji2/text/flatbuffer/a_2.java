package androidx.emoji2.text.flatbuffer;

/**
 * Shared string outlines.
 */
public final class a_2 {
    private a_2() {
    }

    /** prefix + first + middle + second. */
    public static String c(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    /** first + second. */
    public static String c(String first, String second) {
        return first + second;
    }
}
