/*
 * Decides whether an error message looks technical and, if so, replaces it with the
 * common_network_error_retry string. isNetworkError and isParserError both lowercase the message
 * with Locale.US and test it against fixed substrings, and isParserError also searches for a
 * stack-frame pattern. toUserMessage passes a message through only when it is non-empty and
 * neither check flags it.
 */
package app.util4;

import android.content.Context;
import android.text.TextUtils;

import com.quguo.qumiao.R;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Classifies error messages to detect network and parser/stack errors and converts them to
 * user-friendly text.
 */
public final class ErrorClassifier {

    public static boolean isNetworkError(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }
        // Locale.US keeps lowercasing stable on devices whose locale maps letters differently,
        // such as the Turkish dotless i.
        String lower = message.toLowerCase(Locale.US);
        // Matching is by substring, so a broad entry such as "network" or "timeout" flags any
        // message containing it, and any URL counts; only "canceled" and "cancelled" must be the
        // whole message.
        return lower.contains("http://")
                || lower.contains("https://")
                || lower.contains("unable to resolve host")
                || lower.contains("no address associated with hostname")
                || lower.contains("failed to connect")
                || lower.contains("no route to host")
                || lower.contains("timeout")
                || lower.contains("timed out")
                || lower.contains("cleartext")
                || lower.contains("network")
                || lower.contains("connection reset")
                || lower.contains("connection refused")
                || lower.contains("connection abort")
                || lower.contains("econnaborted")
                || lower.contains("socket closed")
                || lower.contains("socket is closed")
                || lower.contains("handshake")
                || lower.contains("broken pipe")
                || lower.contains("recvfrom")
                || lower.contains("sendto")
                || lower.contains("stream was reset")
                || lower.contains("stream reset")
                || lower.contains("unexpected end of stream")
                || lower.equals("canceled")
                || lower.equals("cancelled")
                || lower.contains("econnreset")
                || lower.contains("econnrefused")
                || lower.contains("enetunreach")
                || lower.contains("ehostunreach")
                || lower.contains("epipe");
    }

    public static boolean isParserError(String message) {
        if (message == null || message.isEmpty()) {
            return false;
        }
        String lower = message.toLowerCase(Locale.US);
        // "exception" alone flags any message that names one, such as "IllegalStateException: x";
        // the "expected " plus "but was" pair catches reader type errors like "Expected
        // BEGIN_OBJECT but was STRING".
        return lower.contains("exception")
                || lower.contains(".java:")
                || lower.contains("begin_object")
                || lower.contains("begin_array")
                || lower.contains("okhttp")
                || lower.contains("retrofit")
                || lower.contains("stacktrace")
                || lower.contains("\tat ")
                || lower.contains("use jsonreader")
                    || (lower.contains("expected ") && lower.contains("but was"))
                || STACK_FRAME_PATTERN.matcher(lower).find();
    }

    /**
     * Returns the message unchanged unless it is empty or technical, in which case the
     * generic retry text is returned.
     */
    public static String toUserMessage(Context context, String message) {
        // TextUtils.isEmpty treats null and "" alike, so both get the generic text.
        if (!TextUtils.isEmpty(message) && !isNetworkError(message) && !isParserError(message)) {
            return message;
        }
        return context.getString(R.string.common_network_error_retry);
    }

    // Pattern matches stack trace lines like "at ClassName(" or "at package.Class(".
    public static final Pattern STACK_FRAME_PATTERN =
            Pattern.compile("\\bat\\s+[\\w.$]+\\(");
}
