package com.beldetix.zhuanqubao.feature.ixdatra.data;

import android.os.Bundle;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryListResponseCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryResponseCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.LatestResponseCallback;

import feature.store.callback.RetryIfEmptyCallback;
import di.LazyProvider;
import recommend.RecommendResponseCallback;
import app.ixdatra.CategoryRepository;
import ixdatra.FeaturedResponseAdapter;

/**
 * Fetches the repository from the LazyProvider on every call. Each request is sent with a numeric
 * code and a Bundle of parameters.
 */
public final class IxdaTraListApiImpl implements IxdaTraListApi {
    public final LazyProvider<IxdaTraApiHolder> apiProvider;

    public IxdaTraListApiImpl(LazyProvider<IxdaTraApiHolder> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public void loadFeatured(CategoryListResponseCallback callback) {
        CategoryRepository repository = apiProvider.get().api;
        // Featured sends no parameters. Its reply goes through FeaturedResponseAdapter rather than
        // straight to the callback.
        repository.client.send(104, null, new FeaturedResponseAdapter(repository, callback));
    }

    @Override
    public void loadRecommended(int page, RecommendResponseCallback callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        // Every paged request asks for 20 items.
        bundle.putInt("count", 20);
        repository.request(101, bundle, callback);
    }

    @Override
    public void loadRanking(int page, LatestResponseCallback callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        // Ranking sends order 1, while category pages send order 0.
        bundle.putInt("order", 1);
        repository.request(102, bundle, callback);
    }

    @Override
    public void searchDramas(String keyword, boolean fuzzy, RetryIfEmptyCallback callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putString("query", keyword);
        bundle.putBoolean("isFuzzy", fuzzy);
        // Search always asks for page 1, so callers get only the first 20 results.
        bundle.putInt("page", 1);
        bundle.putInt("count", 20);
        repository.request(106, bundle, callback);
    }

    @Override
    public void loadCategoryPage(String classId, int page, CategoryResponseCallback callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putString("category", classId);
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        bundle.putInt("order", 0);
        repository.request(105, bundle, callback);
    }
}
