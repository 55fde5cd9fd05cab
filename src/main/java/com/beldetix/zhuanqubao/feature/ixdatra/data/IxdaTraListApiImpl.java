/*
 * Turns each IxdaTraListApi call into a request on the CategoryRepository held by an
 * IxdaTraApiHolder. The drama-list methods put their arguments into a Bundle under fixed keys and
 * pass it to loadDramas, each with a numeric code of its own. loadFeatured instead goes through
 * the repository's api field, with no Bundle. Every drama list asks for 20 items per page.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import android.os.Bundle;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.List;

import javax.inject.Provider;

import app.ixdatra.CategoryCallback;
import app.ixdatra.CategoryRepository;
import callback.ResultCallback;

/**
 * Fetches the repository from the provider on every call. Each request is sent with a numeric
 * code and a Bundle of parameters.
 */
public final class IxdaTraListApiImpl implements IxdaTraListApi {
    /**
     * Resolved on every call, not once in the constructor, so each request uses whatever holder
     * the provider returns at that moment.
     */
    public final Provider<IxdaTraApiHolder> apiProvider;

    public IxdaTraListApiImpl(Provider<IxdaTraApiHolder> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public void loadFeatured(ResultCallback<List<String>> callback) {
        CategoryRepository repository = apiProvider.get().api;
        // Featured sends no parameters. Its reply goes through CategoryCallback rather than
        // straight to the callback.
        repository.api.sendIxdaTraAction(104, null, new CategoryCallback(repository, callback));
    }

    @Override
    public void loadRecommended(int page, ResultCallback<List<IxdaTraInfo>> callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        repository.loadDramas(101, bundle, callback);
    }

    @Override
    public void loadRanking(int page, ResultCallback<List<IxdaTraInfo>> callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        bundle.putInt("order", 1);
        repository.loadDramas(102, bundle, callback);
    }

    @Override
    public void searchDramas(String keyword, boolean fuzzy, ResultCallback<List<IxdaTraInfo>> callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putString("query", keyword);
        bundle.putBoolean("isFuzzy", fuzzy);
        // Search always asks for page 1 and takes no page argument, so only the first 20 results
        // can be requested this way.
        bundle.putInt("page", 1);
        bundle.putInt("count", 20);
        repository.loadDramas(106, bundle, callback);
    }

    @Override
    public void loadCategoryPage(String classId, int page, ResultCallback<List<IxdaTraInfo>> callback) {
        CategoryRepository repository = apiProvider.get().api;
        Bundle bundle = new Bundle();
        bundle.putString("category", classId);
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        bundle.putInt("order", 0);
        repository.loadDramas(105, bundle, callback);
    }
}
