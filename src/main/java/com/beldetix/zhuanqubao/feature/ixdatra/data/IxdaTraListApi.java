/*
 * Declares the requests for the feature's lists: featured category names, recommended, ranking,
 * search results and category pages. Each call hands its result to a ResultCallback instead of
 * returning it.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.List;

import callback.ResultCallback;

public interface IxdaTraListApi {
    /** The category names. */
    void loadFeatured(ResultCallback<List<String>> callback);

    void loadRecommended(int page, ResultCallback<List<IxdaTraInfo>> callback);

    void loadRanking(int page, ResultCallback<List<IxdaTraInfo>> callback);

    void searchDramas(String keyword, boolean fuzzy, ResultCallback<List<IxdaTraInfo>> callback);

    void loadCategoryPage(String classId, int page, ResultCallback<List<IxdaTraInfo>> callback);
}
