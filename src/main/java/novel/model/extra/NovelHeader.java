/*
 * Immutable header for one novel. Intro and summary are trimmed, and null becomes an empty string.
 */
package novel.model.extra;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

public final class NovelHeader {
    public final String bookId;
    public final String title;
    public final String author;
    public final String intro;
    public final String summary;
    public final NovelInfo novelInfo;

    public NovelHeader(String bookId, String title, String author,
                       String rawIntroHtml,
                       String rawSummary,
                       NovelInfo info) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        // Only whitespace is trimmed: "  <p>Hi</p>\n" becomes "<p>Hi</p>" with its HTML kept.
        this.intro = rawIntroHtml == null ? "" : rawIntroHtml.trim();
        this.summary = rawSummary != null ? rawSummary.trim() : "";
        this.novelInfo = info;
    }
}
