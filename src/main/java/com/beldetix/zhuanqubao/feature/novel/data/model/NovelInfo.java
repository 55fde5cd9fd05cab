/*
 * Immutable snapshot of one novel for display: identity, title and description, cover, category,
 * chapter count, reading position and creation time. All of these are fixed at construction and
 * exposed through getters.
 */
package com.beldetix.zhuanqubao.feature.novel.data.model;

public final class NovelInfo {
    private final String categoryName;
    private final int storyId;
    private final String title;
    private final String description;
    private final String coverImage;
    private final int totalChapters;
    private final int readChapterIndex;
    /**
     * Stored as given; nothing here bounds it or derives it from readChapterIndex and
     * totalChapters.
     */
    private final float readProgress;
    private final long createTimeMillis;
    private final Object sdkStory;

    /**
     * Arguments are positional and do not follow the field order: coverImage comes before
     * description, and categoryName after both, so swapped string arguments would still compile.
     */
    public NovelInfo(int storyId, String title, String coverImage, String description, String categoryName, int totalChapters, int readChapterIndex, float readProgress, long createTimeMillis) {
        this.storyId = storyId;
        this.title = title;
        this.coverImage = coverImage;
        this.description = description;
        this.categoryName = categoryName;
        this.totalChapters = totalChapters;
        this.readChapterIndex = readChapterIndex;
        this.readProgress = readProgress;
        this.createTimeMillis = createTimeMillis;
        this.sdkStory = null;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final long getCreateTimeMillis() {
        return this.createTimeMillis;
    }

    public final String getDescription() {
        return this.description;
    }

    /** The chapter the reader stands in, 1-based. */
    public final int getReadChapterIndex() {
        return readChapterIndex;
    }

    public final float getReadProgress() {
        return this.readProgress;
    }

    public final int getStoryId() {
        return this.storyId;
    }

    public final String getTitle() {
        return this.title;
    }
}
