/*
 * Declares the five list queries the feature can issue (latest, ranking, category, home and
 * search), each reporting its result asynchronously through the callback passed in rather than by
 * returning a value.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.CategoryLoadCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.HomeLoadCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.RankingLoadCallback;

import repo.ShortPlayListCallback;
import result.ResultCallback;

public interface IxdaTraListDataSource {
    void loadLatest(int i, ResultCallback resultCallback);

    void loadRanking(int i, RankingLoadCallback resultCallback);

    void loadCategory(String str, int i, CategoryLoadCallback resultCallback);

    void loadHome(HomeLoadCallback resultCallback);

    void search(String str, boolean z, ShortPlayListCallback resultCallback);
}
