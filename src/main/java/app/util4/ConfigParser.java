/*
 * Splits a comma-separated string into a trimmed key, value and extra, filling any missing part
 * with "".
 */
package app.util4;

/**
 * Parses comma-separated "key,value,extra" config strings.
 */
public final class ConfigParser {

    public static ParsedConfig parse(String raw) {
        if (raw == null || raw.isEmpty()) {
            return new ParsedConfig("", "", "");
        }
        // Limit -1 keeps trailing empty fields, and fields past the third are dropped; " a , b "
        // gives key "a", value "b", extra "", and "a,b,c,d" drops "d".
        String[] parts = raw.split(",", -1);
        String key = parts.length > 0 ? parts[0].trim() : "";
        String value = parts.length > 1 ? parts[1].trim() : "";
        String extra = parts.length > 2 ? parts[2].trim() : "";
        return new ParsedConfig(key, value, extra);
    }

    public static final class ParsedConfig {
        public final String key;
        public final String value;
        public final String extra;
        public ParsedConfig(String key, String value, String extra) {
            this.key = key;
            this.value = value;
            this.extra = extra;
        }
    }
}
