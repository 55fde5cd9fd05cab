package com.beldetix.zhuanqubao.feature.novel.data;

import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListPageCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListRefreshCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListSecondPageCallback;
import callback.ResultCallback;

/**
 * Every call reports its result only through the callback it is given.
 */
public interface NovelListApi {

    void fetchNovelPage(int page, ResultCallback onResult);

    void fetchBookPage(int page, NovelListSecondPageCallback callback);

    /**
     * categoryId must be non-null because it is unboxed into the request.
     */
    void fetchCategoryPage(Integer categoryId, int page,
                           NovelListPageCallback callback);

    void fetchRankings(NovelListRefreshCallback callback);

    void searchNovels(String keyword, boolean fuzzy, ResultCallback callback);
}
