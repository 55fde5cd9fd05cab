/*
 * Handles an app-list response in three steps: check the HTTP status, reject an empty body, then
 * resolve the list on the task runner's executor before the view model's list callback sees it.
 * Errors from every stage reach that same callback, and the localized fail message is the fallback
 * text for each.
 */
package feature.store.callback;

import api.ApiException;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import com.quguo.qumiao.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AppListDetailCallback implements Callback<AppListResponse> {

    public final StoreRepository repository;
    public final StoreAppListViewModel.ListCallback callback;

    public AppListDetailCallback(StoreRepository repository, StoreAppListViewModel.ListCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
        String failMsg = repository.context.getString(R.string.store_app_detail_load_failed);
        if (!StoreRepository.checkResponse(repository, response, callback, failMsg)) {
                return;
            }
            AppListResponse body = response.body();
            // A successful status with no body is reported as an error with code -1 rather than
            // passed on as null.
            if (body == null) {
                callback.onError(new ApiException(-1, failMsg));
                return;
            }
            AppInfoRepository taskRunner = repository.taskRunner;
            // Adapter that forwards the resolve task's outcome unchanged. The task reports through
            // a ResultCallback, while the caller holds a ListCallback.
            ResultCallback<AppListResponse> detailCallback = new ResultCallback<AppListResponse>() {
                @Override
                public void onSuccess(AppListResponse result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            };
            // 在任务执行器上解析列表响应（模式 1）
            AppListResponseResolveTask task = new AppListResponseResolveTask(taskRunner, body, 1);
            taskRunner.executor.execute(new SearchTaskRunnable(taskRunner, task, detailCallback, 3));
        }

    @Override
    public void onFailure(Call<AppListResponse> call, Throwable t) {
            // toApiException keeps an ApiException as it is. Any other throwable's message is
            // used, with failMsg as the fallback when it has none.
            String failMsg = repository.context.getString(R.string.store_app_detail_load_failed);
            callback.onError(StoreRepository.toApiException(repository, t, failMsg));
        }
}
