package app.util4;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Word trie of the comment blacklist. Words and scanned text go through the same normalize step,
 * so case, full-width forms and spacing do not hide a word.
 */
public final class BlacklistMatcher {

    /** Digit runs at least this long (phone or QQ numbers) are masked. */
    private static final int MIN_MASKED_DIGITS = 7;

    public final Node root = new Node();

    public BlacklistMatcher(List<String> words) {
        for (String word : words) {
            String normalized = normalize(word);
            if (normalized.isEmpty()) {
                continue;
            }
            Node node = root;
            for (int i = 0; i < normalized.length(); i++) {
                char c = normalized.charAt(i);
                Node next = (Node) node.children.get(c);
                if (next == null) {
                    next = new Node();
                    node.children.put(c, next);
                }
                node = next;
            }
            node.terminal = true;
        }
    }

    /**
     * Lower case, full-width ASCII folded to half-width, whitespace dropped.
     */
    public static String normalize(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u3000') {
                continue;
            }
            if (c >= '\uFF01' && c <= '\uFF5E') {
                c = (char) (c - 0xFEE0);
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Replaces every digit of a run of MIN_MASKED_DIGITS or more digits with '*'; shorter runs and
     * all other characters stay.
     */
    public static String mask(String text) {
        StringBuilder sb = new StringBuilder(text);
        int i = 0;
        while (i < sb.length()) {
            if (!Character.isDigit(sb.charAt(i))) {
                i++;
                continue;
            }
            int end = i;
            while (end < sb.length() && Character.isDigit(sb.charAt(end))) {
                end++;
            }
            if (end - i >= MIN_MASKED_DIGITS) {
                for (int k = i; k < end; k++) {
                    sb.setCharAt(k, '*');
                }
            }
            i = end;
        }
        return sb.toString();
    }

    public static final class Node {
        public final Map<Character, Node> children = new HashMap<>();
        public boolean terminal;
    }

    public enum FilterAction {
        ALLOW,
        MASK,
        BLOCK
    }

    /** The decision, the text to send (masked where needed) and the blacklisted words found. */
    public static final class FilterResult {
        public final FilterAction action;
        public final String content;
        public final List<String> hits;

        public FilterResult(FilterAction action, String content, List<String> hits) {
            this.action = action;
            this.content = content;
            this.hits = hits;
        }
    }
}
