/*
 * Builds a blacklist word matcher once per process from the asset comment_blacklist and checks
 * comment text against it. getInstance lazily creates the singleton with the application context,
 * and its constructor reads the asset line by line before storing a BlacklistMatcher in matcher.
 * check normalises the text with BlacklistMatcher.normalize, walks the matcher's root trie for the
 * first complete word, and uses BlacklistMatcher.mask on the original text to choose BLOCK, MASK
 * or ALLOW.
 */
package app.util4;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Local comment blacklist filter built from the bundled blacklist asset.
 * Detection runs fully on-device; no network call.
 */
public final class CommentFilter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built filter.
     */
    public static volatile CommentFilter instance;

    /**
     * Set once by initialize, to an empty matcher if the asset read fails; check treats null as
     * allow.
     */
    public final AtomicReference<BlacklistMatcher> matcher = new AtomicReference<>();

    public static CommentFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (CommentFilter.class) {
                if (instance == null) {
                    instance = new CommentFilter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public CommentFilter(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        try {
            try (InputStream is = context.getAssets().open("comment_blacklist")) {
                List<String> words = new ArrayList<>();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Lines are trimmed first, so an indented # line is also skipped; for example
                    // "  #x " is dropped and " bad " adds "bad".
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        words.add(line);
                    }
                }
                matcher.set(new BlacklistMatcher(words));
            }
        } catch (Exception e) {
            // Fall back to an empty blacklist if the asset cannot be read.
            matcher.set(new BlacklistMatcher(new ArrayList<>()));
        }
    }

    /**
     * Checks content against the blacklist: BLOCK on the first blacklisted word,
     * MASK when masking changes the text, ALLOW otherwise or when no matcher is set.
     */
    public BlacklistMatcher.FilterResult check(String content) {
        BlacklistMatcher m = matcher.get();
        BlacklistMatcher.FilterAction allow = BlacklistMatcher.FilterAction.ALLOW;
        if (m == null) {
            return new BlacklistMatcher.FilterResult(
                    allow,
                    content != null ? content : "",
                    new ArrayList<>());
        }
        // Null content becomes "", so normalize and mask never receive null.
        if (content == null) {
            content = "";
        }
        String normalized = BlacklistMatcher.normalize(content);
        int length = normalized.length();
        List<String> hits = Collections.emptyList();
        // Walk the word trie from every start position and stop at the first complete word.
        scan:
        for (int start = 0; start < length; start++) {
            // Each start position begins again at the root, and the inner loop stops at the first
            // missing child; with words "ab" and "b" and normalised text "xab", position 0 fails
            // at "x" and position 1 reaches "ab" and stops.
            BlacklistMatcher.Node node = m.root;
            for (int end = start; end < length; end++) {
                node = (BlacklistMatcher.Node) node.children.get(normalized.charAt(end));
                if (node == null) {
                    break;
                }
                // The earliest start wins and, from that start, the shortest word; longer
                // overlapping words are not reported.
                if (node.terminal) {
                    // The hit is cut from the normalised text, so its characters can differ from
                    // the original content.
                    hits = Collections.singletonList(normalized.substring(start, end + 1));
                    break scan;
                }
            }
        }
        if (!hits.isEmpty()) {
            // mask runs on the original content, not the normalised copy.
            String masked = BlacklistMatcher.mask(content);
            return new BlacklistMatcher.FilterResult(BlacklistMatcher.FilterAction.BLOCK, masked, hits);
        }
        // When the scan found no word but mask still changes the text, the result is MASK with an
        // empty hit list.
        String masked = BlacklistMatcher.mask(content);
        if (!masked.equals(content)) {
            return new BlacklistMatcher.FilterResult(
                    BlacklistMatcher.FilterAction.MASK, masked, Collections.emptyList());
        }
        return new BlacklistMatcher.FilterResult(allow, content, Collections.emptyList());
    }
}
