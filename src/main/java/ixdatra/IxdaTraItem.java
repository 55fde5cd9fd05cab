package ixdatra;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

/**
 * One short drama as a list row: ids as text for binding and analytics, plus the resume point
 * that IxdaTraPlaybackBuilder starts the player from.
 */
public final class IxdaTraItem {
    /** Row id for binding, the drama id as text. */
    public final String id;
    public final String dramaId;
    public final long fromGid;
    public final String title;
    public final String coverUrl;
    public final String description;
    public final int episodeCount;
    public final int playIndex;
    public final int currentDuration;
    /** Names the cover request of this row; a holder that now shows another cover drops a late result. */
    public final String coverTag;
    /** Cover height / width once the cover has loaded, 0 until then. */
    public float aspectRatio;

    public IxdaTraItem(String dramaId, long fromGid, String title, String coverUrl, String description,
                       int episodeCount, int playIndex, int currentDuration) {
        this.id = dramaId;
        this.dramaId = dramaId;
        this.fromGid = fromGid;
        this.title = title;
        this.coverUrl = coverUrl;
        this.description = description;
        this.episodeCount = episodeCount;
        this.playIndex = playIndex;
        this.currentDuration = currentDuration;
        this.coverTag = dramaId + "|" + coverUrl;
    }

    /** Watched dramas start from the episode the plugin reports; the position comes from the resume store. */
    public static IxdaTraItem fromInfo(IxdaTraInfo info) {
        return new IxdaTraItem(String.valueOf(info.dramaId), info.groupId, info.title, info.coverImage,
                info.description, info.totalEpisodes, info.currentIndex, 0);
    }
}
