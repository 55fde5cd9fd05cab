package com.beldetix.zhuanqubao.feature.novel.ui.list;

/**
 * The novel list tabs: recommended, latest, or one category.
 */
public enum NovelFilter {
    RECOMMEND,
    LATEST,
    CATEGORY
}
