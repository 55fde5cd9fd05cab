/*
 * Checks CommentFilter, built over the application's blacklist asset, for the three
 * BlacklistMatcher outcomes: BLOCK with the matched words, MASK with rewritten content, and ALLOW
 * with the text unchanged.
 */
package app.util4;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The comment blacklist (asset comment_blacklist) as the comment and reply screens apply it. */
@RunWith(RobolectricTestRunner.class)
public class CommentFilterTest {

    private final CommentFilter filter = new CommentFilter(RuntimeEnvironment.getApplication());

    @Test
    public void blacklistedWordBlocksEvenWithSpacingAndCase() {
        BlacklistMatcher.FilterResult result = filter.check("Great app, FREE   Money inside");
        assertEquals(BlacklistMatcher.FilterAction.BLOCK, result.action);
        // The hit is reported lowercased with its spaces removed, so FREE   Money matched after
        // case and spacing were normalized.
        assertEquals(Collections.singletonList("freemoney"), result.hits);
        assertEquals(BlacklistMatcher.FilterAction.BLOCK, filter.check("要代刷的找我").action);
    }

    @Test
    public void contactNumberIsMaskedAndCleanTextPasses() {
        BlacklistMatcher.FilterResult masked = filter.check("call 13800138000 now");
        assertEquals(BlacklistMatcher.FilterAction.MASK, masked.action);
        // Each digit becomes one asterisk, so the surrounding text and the overall length stay the
        // same.
        assertEquals("call *********** now", masked.content);

        BlacklistMatcher.FilterResult clean = filter.check("version 2.1 works fine");
        assertEquals(BlacklistMatcher.FilterAction.ALLOW, clean.action);
        assertEquals("version 2.1 works fine", clean.content);
    }
}
