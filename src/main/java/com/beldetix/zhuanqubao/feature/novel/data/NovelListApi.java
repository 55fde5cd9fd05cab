/*
 * Declares asynchronous loading of novel lists: paged novel, book and category listings, ranking
 * categories and keyword search. Each method returns nothing and delivers its result or failure
 * through the supplied ResultCallback.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

import java.util.List;

import callback.ResultCallback;

public interface NovelListApi {

    void fetchNovelPage(int page, ResultCallback<List<NovelInfo>> onResult);

    void fetchBookPage(int page, ResultCallback<List<NovelInfo>> callback);

    void fetchCategoryPage(Integer categoryId, int page,
                           ResultCallback<List<NovelInfo>> callback);

    void fetchRankings(ResultCallback<List<NovelCategoryInfo>> callback);

    void searchNovels(String keyword, boolean fuzzy, ResultCallback<List<NovelInfo>> callback);
}
