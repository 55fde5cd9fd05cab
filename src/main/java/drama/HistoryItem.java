package drama;

import java.util.Objects;

/**
 * One row of the Mine short-drama page (watch history or favourites), as EpisodeItemMapper builds
 * it from the plugin's drama record and the resume point saved for it.
 */
public final class HistoryItem {
    public final String title;
    public final String coverUrl;
    /** The episode-count badge. */
    public final String subtitle;
    /** The watch-progress text. */
    public final String tag;
    public final long dramaId;
    public final long fromGid;
    public final int episodeCount;
    /** Episode to resume at, at least 1. */
    public final int playIndex;
    /** Position inside that episode. */
    public final int currentDuration;

    public HistoryItem(String title, String coverUrl, String subtitle, String tag, long dramaId, long fromGid,
                       int episodeCount, int playIndex, int currentDuration) {
        this.title = title;
        this.coverUrl = coverUrl;
        this.subtitle = subtitle;
        this.tag = tag;
        this.dramaId = dramaId;
        this.fromGid = fromGid;
        this.episodeCount = episodeCount;
        this.playIndex = playIndex;
        this.currentDuration = currentDuration;
    }

    /** Value equality, so a silent refresh that brings the same rows publishes nothing. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryItem)) return false;
        HistoryItem other = (HistoryItem) o;
        return dramaId == other.dramaId && fromGid == other.fromGid && episodeCount == other.episodeCount
                && playIndex == other.playIndex && currentDuration == other.currentDuration
                && Objects.equals(title, other.title) && Objects.equals(coverUrl, other.coverUrl)
                && Objects.equals(subtitle, other.subtitle) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, coverUrl, subtitle, tag, dramaId, fromGid, episodeCount, playIndex, currentDuration);
    }
}
