/*
 * Decides whether an error string is fit to show to a user. Two case-insensitive keyword checks
 * flag text that looks like a network failure or like exception, stack trace or JSON parsing
 * output. getDisplayMessage replaces flagged or empty text with the localized generic retry string
 * and passes anything else through unchanged. Null and empty inputs are never flagged by the
 * checks themselves.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.quguo.qumiao.R;

import java.util.Locale;
import java.util.regex.Pattern;

public final class ErrorMessageResolver {
    /**
     * Matches a stack frame such as "at app.Foo$Bar.run(": a word boundary, "at", whitespace, then
     * a dotted name that may contain $, up to the opening parenthesis.
     */
    public static final Pattern stackFramePattern = Pattern.compile("\\bat\\s+[\\w.$]+\\(");

    public static boolean isExceptionText(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase(Locale.US);
        // The chain returns true at the first keyword found; "Expected BEGIN_OBJECT but was
        // STRING" matches begin_object, while the general "expected ... but was" case needs both
        // phrases present.
        return lower.contains("exception") ? true
                : lower.contains(".java:") ? true
                : lower.contains("begin_object") ? true
                : lower.contains("begin_array") ? true
                : lower.contains("okhttp") ? true
                : lower.contains("retrofit") ? true
                : lower.contains("stacktrace") ? true
                : lower.contains("\tat ") ? true
                : (lower.contains("use jsonreader")
                        || ((lower.contains("expected ") && lower.contains("but was"))
                                || stackFramePattern.matcher(lower).find()));
    }

    /**
     * Returns the message itself unless it is empty or looks like a network error or technical
     * exception text, in which case a generic retry message is shown instead.
     */
    public static String getDisplayMessage(Context context, String raw) {
        // Either check being true yields the same generic string, so their order only affects how
        // much text is scanned.
        if (!TextUtils.isEmpty(raw)) {
            return (isNetworkError(raw) || isExceptionText(raw)) ? context.getString(R.string.common_network_error_retry) : raw;
        }
        return context.getString(R.string.common_network_error_retry);
    }

    public static boolean isNetworkError(String errorMsg) {
        if (errorMsg == null || errorMsg.isEmpty()) {
            return false;
        }
        String lower = errorMsg.toLowerCase(Locale.US);
        // Most keywords match as substrings, so "Read timeout" and "SocketTimeoutException" both
        // match "timeout"; "canceled" and "cancelled" must be the whole message, so "Request
        // cancelled by user" does not match them.
        return lower.contains("http://") ? true
                : lower.contains("https://") ? true
                : lower.contains("unable to resolve host") ? true
                : lower.contains("no address associated with hostname") ? true
                : lower.contains("failed to connect") ? true
                : lower.contains("no route to host") ? true
                : lower.contains("timeout") ? true
                : lower.contains("timed out") ? true
                : lower.contains("cleartext") ? true
                : lower.contains("network") ? true
                : lower.contains("connection reset") ? true
                : lower.contains("connection refused") ? true
                : lower.contains("connection abort") ? true
                : lower.contains("econnaborted") ? true
                : lower.contains("socket closed") ? true
                : lower.contains("socket is closed") ? true
                : lower.contains("handshake") ? true
                : lower.contains("broken pipe") ? true
                : lower.contains("recvfrom") ? true
                : lower.contains("sendto") ? true
                : lower.contains("stream was reset") ? true
                : lower.contains("stream reset") ? true
                : lower.contains("unexpected end of stream") ? true
                : lower.equals("canceled") ? true
                : lower.equals("cancelled") ? true
                : lower.contains("econnreset") ? true
                : lower.contains("econnrefused") ? true
                : lower.contains("enetunreach") ? true
                : lower.contains("ehostunreach") ? true
                : lower.contains("epipe");
    }
}
