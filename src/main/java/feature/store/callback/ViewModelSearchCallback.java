/*
 * Passes a search response to a SearchViewModelCallback after the apps in it have had their
 * install state and local APK paths refreshed on the repository's worker thread. Cancelled calls
 * report nothing, and a missing body is reported as an error. A section with no apps is passed on
 * at once, without a thread hop.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.SearchViewModelCallback;

import callback.ResultCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 搜索-更新应用状态
@SuppressWarnings({"unused", "UnnecessaryInterfaceModifier"})
public final class ViewModelSearchCallback implements Callback<SearchResultSection> {
    @Override
    public final void onFailure(Call<SearchResultSection> call, Throwable throwable) {
        // 1. 请求取消
        if (call.isCanceled()) return;

        // 2. 错误处理
        listener.onError(throwable);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onResponse(Call<SearchResultSection> call, Response<SearchResultSection> response) {
        // 1. 请求取消
        if (call.isCanceled()) return;

        // 2. 空数据判断
        SearchResultSection section = response.body();
        SearchViewModelCallback searchListener = listener;
        // This is also reached for non-2xx replies, because Retrofit then returns a null body.
        if (section == null) {
            // 2.1 空数据
            searchListener.onError(new IllegalStateException("Search result empty"));
            return;
        }
        List<AppInfo> appItems = section.getApps();
        // Null and empty app lists both take this path, so the section may reach the listener with
        // getApps() still null.
        if (appItems == null || appItems.isEmpty()) {
            // 2.2 空应用
            searchListener.onSuccess(section);
            return;
        }

        // 3. 异步更新应用安装/更新状态
        StoreRepository storeRepository = repository;
        AppInfoRepository appInfoRepository = storeRepository.taskRunner;
        ResultCallback<List<AppInfo>> resultCallback = new ResultCallback<>() {
            @Override
            public final void onSuccess(List<AppInfo> apps) {
                // apps is appItems itself after RecommendListTask type 0 has updated it in place,
                // so setApps stores the same list back.
                section.setApps(apps);
                searchListener.onSuccess(section);
            }

            @Override
            public final void onError(Throwable throwable) {
                searchListener.onError(throwable);
            }
        };
        // Unlike SearchResultCallback, no keyword items are added; only the section's own apps are
        // refreshed.
        RecommendListTask task = new RecommendListTask(appInfoRepository, appItems, 0);
        appInfoRepository.executor.execute(new SearchTaskRunnable(appInfoRepository, task, resultCallback, 3));
    }

    public final SearchViewModelCallback listener;
    public final StoreRepository repository;

    public ViewModelSearchCallback(StoreRepository repository, SearchViewModelCallback listener) {
        this.listener = listener;
        this.repository = repository;
    }
}
