package app.logreport;

/**
 * Makes an error text fit for an event field: one line, trimmed, at most {@link #MAX_LENGTH}
 * characters. Null stays null.
 */
public final class ErrorMessageFormatter {
    public static final int MAX_LENGTH = 200;

    public static String format(String message) {
        if (message == null) {
            return null;
        }
        String oneLine = message.replaceAll("\\s+", " ").trim();
        return oneLine.length() > MAX_LENGTH ? oneLine.substring(0, MAX_LENGTH) : oneLine;
    }
}
