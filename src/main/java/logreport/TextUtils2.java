/*
 * Trims a string and maps null or blank input to null, so " a " becomes "a".
 */
package logreport;

public final class TextUtils2 {
    public static String trimToNull(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
