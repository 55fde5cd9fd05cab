/*
 * Turns a search response into one AppInfo list for callback: the returned apps come first, then
 * one keyword item for each non-empty keyword. The combined list goes to the repository's single
 * worker thread, where RecommendListTask refreshes install state and local APK paths before
 * callback hears of it. A cancelled call reports nothing at all.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 搜索结果-更新安装状态
public final class SearchResultCallback implements Callback<SearchResultSection> {
    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onFailure(Call<SearchResultSection> call, Throwable throwable) {
        // 1. 请求取消
        if (call.isCanceled()) return;

        // 2. 错误处理
        callback.onError(throwable);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onResponse(Call<SearchResultSection> call, Response<SearchResultSection> response) {
        // 1. 请求取消
        if (call.isCanceled()) return;

        // 2. 无数据
        SearchResultSection bodyResult = response.body();
        // Retrofit gives a null body for a non-2xx reply, so failed HTTP codes also end up as this
        // error.
        if (bodyResult == null) {
            IllegalStateException error = new IllegalStateException("Search result empty");
            callback.onError(error);
            return;
        }

        // 3. 关键词/应用分类
        List<AppInfo> keywordItems = new ArrayList<>();
        List<AppInfo> appItems = new ArrayList<>();
        if (bodyResult.getApps() != null) appItems.addAll(bodyResult.getApps());
        if (bodyResult.getKeywords() != null) {
            for (String keyword : bodyResult.getKeywords()) {
                if (keyword == null || keyword.isEmpty()) continue;
                AppInfo item = new AppInfo();
                // A keyword such as chess becomes appId keyword:chess, with the keyword as its
                // name. Because it is flagged as a keyword item, it is later marked not installed
                // and gets no APK path.
                item.setAppId("keyword:" + keyword);
                item.setAppName(keyword);
                item.setKeywordItem(true);
                keywordItems.add(item);
            }
        }

        // 4. 关键字->加入到应用中
        appItems.addAll(keywordItems);

        // 5. 异步更新应用安装/更新状态
        StoreRepository storeRepository = repository;
        AppInfoRepository appInfoRepository = storeRepository.taskRunner;
        // This wrapper only forwards to callback. The list it receives is appItems itself, updated
        // in place.
        ResultCallback<List<AppInfo>> resultCallback = new ResultCallback<>() {
            @Override
            public final void onSuccess(List<AppInfo> apps) {
                callback.onSuccess(apps);
            }

            @Override
            public final void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        };
        // Type 0 updates appItems in place and returns the same list.
        RecommendListTask task = new RecommendListTask(appInfoRepository, appItems, 0);
        appInfoRepository.executor.execute(new SearchTaskRunnable(appInfoRepository, task, resultCallback, 3));
    }

    public final StoreRepository repository;
    public final ResultCallback<List<AppInfo>> callback;

    public SearchResultCallback(StoreRepository repository, ResultCallback<List<AppInfo>> callback) {
        this.repository = repository;
        this.callback = callback;
    }
}
