package minemodel;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

/**
 * One entry of the mine page's reading history or bookshelf: the novel (when its info came with
 * the record), its id, and where the reader stands in it.
 */
public final class HistoryItem {
    /** Null when the record carries only the id. */
    public final NovelInfo novel;
    public final int novelId;
    public final String chapterTitle;
    public final int chapterIndex;
    public final float progress;

    public HistoryItem(NovelInfo novel, int novelId, String chapterTitle, int chapterIndex, float progress) {
        this.novel = novel;
        this.novelId = novelId;
        this.chapterTitle = chapterTitle;
        this.chapterIndex = chapterIndex;
        this.progress = progress;
    }
}
