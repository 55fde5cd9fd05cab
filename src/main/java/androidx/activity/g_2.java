package androidx.activity;

/**
 * Shared string and arithmetic outlines.
 */
public final class g_2 {
    private g_2() {
    }

    /** prefix followed by value, e.g. e(5, "+") is "+5". */
    public static String e(int value, String prefix) {
        return prefix + value;
    }

    /** (a - b) * factor + offset; with a=next, b=prev, offset=prev it interpolates linearly. */
    public static float c(float a, float b, float factor, float offset) {
        return (a - b) * factor + offset;
    }

    /** Appends first and second to sb and returns the whole text. */
    public static String h(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /** first + second + third. */
    public static String g(String first, String second, String third) {
        return first + second + third;
    }
}
