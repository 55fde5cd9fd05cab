/*
 * Immutable pair of a novel category's numeric id and display name; the constructor takes the id
 * first.
 */
package com.beldetix.zhuanqubao.feature.novel.data.model;

public final class NovelCategoryInfo {
    private final String name;
    private final int categoryId;

    public NovelCategoryInfo(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getName() {
        return this.name;
    }
}
