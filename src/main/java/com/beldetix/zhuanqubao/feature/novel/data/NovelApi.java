/*
 * Declares the novel feature's remote operations: a category list, latest, hot and per-category
 * novel pages, and search. Each one reports its outcome through a callback rather than a return
 * value, and the calls use different callback types.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListRefreshCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModelCallbackC;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModelCallbackD;
import callback.ResultCallback;

public interface NovelApi {
    void fetchCategories(NovelListRefreshCallback callback);
    void fetchLatestNovels(int page, ResultCallback callback);
    void fetchHotNovels(int page, NovelListViewModelCallbackC callback);
    void fetchCategoryNovels(Integer categoryId, int page, NovelListViewModelCallbackD callback);
    void searchNovels(String query, boolean isFuzzy, ResultCallback callback);
}
