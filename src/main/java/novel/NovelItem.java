package novel;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

/**
 * One novel row of the recommend section and the novel list: the display texts and the novel
 * they were made from.
 */
public final class NovelItem {
    /** The novel's id as text; exposure is deduplicated on it. */
    public final String id;
    public final String title;
    public final String author;
    /** "New" badge text, empty when the novel is older than three months. */
    public final String badge;
    /** Latest chapter text. */
    public final String latest;
    public final NovelInfo story;

    public NovelItem(String id, String title, String author, String badge, String latest, NovelInfo story) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.badge = badge;
        this.latest = latest;
        this.story = story;
    }
}
