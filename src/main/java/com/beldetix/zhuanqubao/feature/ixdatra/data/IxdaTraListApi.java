package com.beldetix.zhuanqubao.feature.ixdatra.data;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryListResponseCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryResponseCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.LatestResponseCallback;

import feature.store.callback.RetryIfEmptyCallback;
import recommend.RecommendResponseCallback;

/**
 * List and search requests for short dramas. Results arrive through the given callback, not as a
 * return value.
 */
public interface IxdaTraListApi {
    void loadFeatured(CategoryListResponseCallback callback);

    /**
     * page is passed through unchanged.
     */
    void loadRecommended(int page, RecommendResponseCallback callback);

    void loadRanking(int page, LatestResponseCallback callback);

    void searchDramas(String keyword, boolean fuzzy, RetryIfEmptyCallback callback);

    void loadCategoryPage(String classId, int page, CategoryResponseCallback callback);
}
