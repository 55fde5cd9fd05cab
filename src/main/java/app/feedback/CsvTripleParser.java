/*
 * Splits a comma-separated string into its first three trimmed fields, using empty strings for
 * missing fields and ignoring any beyond the third.
 */
package app.feedback;

public final class CsvTripleParser {

    public static final class ParsedTriple {
        public final String first;
        public final String second;
        public final String third;

        public ParsedTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    public static ParsedTriple parse(String input) {
        if (input == null || input.isEmpty()) {
            return new ParsedTriple("", "", "");
        }
        // Limit -1 keeps trailing empty fields, so "a, b," gives "a", "b" and ""; for "a,b,c,d"
        // the fourth field is dropped.
        String[] parts = input.split(",", -1);
        String first = parts.length > 0 ? parts[0].trim() : "";
        String second = parts.length > 1 ? parts[1].trim() : "";
        String third = parts.length > 2 ? parts[2].trim() : "";
        return new ParsedTriple(first, second, third);
    }
}
