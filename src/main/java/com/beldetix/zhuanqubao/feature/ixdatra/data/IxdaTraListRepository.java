/*
 * Turns each list query into a request on the ShortPlayLoader held by the injected holder. Each
 * method gets the holder from the provider again, packs its arguments into a Bundle and passes the
 * caller's callback straight through, so results arrive wherever the loader delivers them. Paged
 * queries always ask for 20 items per page. The home query skips the Bundle and calls the loader's
 * client directly.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import android.os.Bundle;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryLoadCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.HomeLoadCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.RankingLoadCallback;

import loader.ShortPlayLoader;
import loader.ShortPlayLoaderCallback;
import repo.ShortPlayListCallback;
import result.ResultCallback;

public final class IxdaTraListRepository implements IxdaTraListDataSource {
    /**
     * Queried on every call rather than once in the constructor, so each request uses whatever
     * holder the provider returns at that moment.
     */
    private final ib.a_2<IxdaTraDataSourceHolder> provider;

    public IxdaTraListRepository(ib.a_2<IxdaTraDataSourceHolder> provider) {
        this.provider = provider;
    }

    @Override
    public final void loadLatest(int page, ResultCallback callback) {
        ShortPlayLoader ixdaTraDataSource = ((IxdaTraDataSourceHolder) this.provider.get()).dataSource;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        ixdaTraDataSource.load(101, bundle, callback);
    }

    @Override
    public final void loadRanking(int page, RankingLoadCallback callback) {
        ShortPlayLoader ixdaTraDataSource = ((IxdaTraDataSourceHolder) this.provider.get()).dataSource;
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        // Ranking sends order 1 while category sends order 0; the page and count parameters match
        // the latest query.
        bundle.putInt("order", 1);
        ixdaTraDataSource.load(102, bundle, callback);
    }

    @Override
    public final void loadCategory(String category, int page, CategoryLoadCallback callback) {
        ShortPlayLoader ixdaTraDataSource = ((IxdaTraDataSourceHolder) this.provider.get()).dataSource;
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        bundle.putInt("order", 0);
        ixdaTraDataSource.load(105, bundle, callback);
    }

    @Override
    public final void loadHome(HomeLoadCallback callback) {
        ShortPlayLoader ixdaTraDataSource = ((IxdaTraDataSourceHolder) this.provider.get()).dataSource;
        // Home takes no parameters, so it passes a null Bundle to the client and wraps the
        // callback in a ShortPlayLoaderCallback bound to this same loader instead of going through
        // load.
        ixdaTraDataSource.client.request(104, null, new ShortPlayLoaderCallback(ixdaTraDataSource, callback));
    }

    @Override
    public final void search(String query, boolean openGroup, ShortPlayListCallback callback) {
        ShortPlayLoader ixdaTraDataSource = ((IxdaTraDataSourceHolder) this.provider.get()).dataSource;
        Bundle payload = new Bundle();
        payload.putString("query", query);
        payload.putBoolean("isFuzzy", openGroup);
        // Search always asks for the first page of 20 results, and the openGroup flag travels
        // under the key isFuzzy.
        payload.putInt("page", 1);
        payload.putInt("count", 20);
        ixdaTraDataSource.load(106, payload, callback);
    }
}
