package com.beldetix.zhuanqubao.feature.ixdatra.data.model;

/**
 * One short drama as the short-drama plugin reports it (list, category, search and history
 * replies).
 */
public final class IxdaTraInfo {
    public final long dramaId;
    public final String title;
    public final String coverImage;
    public final int totalEpisodes;
    /** Episodes free to watch. */
    public final int freeSet;
    /** Highest episode unlocked so far. */
    public final int unlockIndex;
    /** Episode the user watched last, 0 when never watched. */
    public final int currentIndex;
    public final String type;
    public final String description;
    public final long groupId;
    public final boolean potential;
    public final long createTimeMillis;

    public IxdaTraInfo(long dramaId, String title, String coverImage, int totalEpisodes, int freeSet,
                       int unlockIndex, int currentIndex, String type, String description, long groupId,
                       boolean potential, long createTimeMillis) {
        this.dramaId = dramaId;
        this.title = title;
        this.coverImage = coverImage;
        this.totalEpisodes = totalEpisodes;
        this.freeSet = freeSet;
        this.unlockIndex = unlockIndex;
        this.currentIndex = currentIndex;
        this.type = type;
        this.description = description;
        this.groupId = groupId;
        this.potential = potential;
        this.createTimeMillis = createTimeMillis;
    }
}
