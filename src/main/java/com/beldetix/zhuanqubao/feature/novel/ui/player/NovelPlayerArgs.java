package com.beldetix.zhuanqubao.feature.novel.ui.player;

/**
 * Launch arguments for the novel reader plugin. The story id must be positive.
 */
public final class NovelPlayerArgs {

    private final int storyId;

    public NovelPlayerArgs(int storyId) {
        // Zero and negative ids are rejected here, so getStoryId always returns a positive value.
        if (storyId <= 0) {
            throw new IllegalArgumentException("storyId must be positive, got: " + storyId);
        }
        this.storyId = storyId;
    }

    public int getStoryId() {
        return storyId;
    }
}
