/*
 * Delivers a callout response's single app, together with its type, reward sign, banners and
 * reward figures, once that app has been resolved on the task runner. The response fields are read
 * up front and captured by the inner callback, which combines them with the resolved app into a
 * CalloutResult. Neither path converts errors to ApiException, unlike the sibling callbacks.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutResponse;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CalloutCallback implements Callback<CalloutResponse> {

    public final StoreRepository repository;
    public final ResultCallback<CalloutResult> callback;

    public CalloutCallback(StoreRepository repository, ResultCallback<CalloutResult> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<CalloutResponse> call, Response<CalloutResponse> response) {
            // The HTTP status is not checked here. Retrofit leaves body() null for an unsuccessful
            // response, so that case also ends in the "Callout app empty" error.
            CalloutResponse calloutResponse = response.body();
            if (calloutResponse == null || calloutResponse.getApp() == null) {
                callback.onError(new IllegalStateException("Callout app empty"));
                return;
            }
            // These values are read before the task is queued, so the inner callback needs only
            // them and not the response object.
            String type = calloutResponse.getType();
            String rewardSign = calloutResponse.getRewardSign();
            List<CalloutBanner> banners = calloutResponse.getBanners();
            int bannerRewardPoints = calloutResponse.getBannerRewardPoints();
            int maxMultiplier = calloutResponse.getMaxMultiplier();
            // The single app is wrapped in a one-element list because the resolve task works on
            // lists.
            ArrayList<AppInfo> apps = new ArrayList<>();
            apps.add(calloutResponse.getApp());
            AppInfoRepository taskRunner = repository.taskRunner;
            ResultCallback<List<AppInfo>> resolvedCallback = new ResultCallback<List<AppInfo>>() {
                @Override
                public void onSuccess(List<AppInfo> resolved) {
                    callback.onSuccess(new CalloutResult(
                            type,
                            rewardSign,
                            resolved.get(0),
                            banners,
                            bannerRewardPoints,
                            maxMultiplier
                    ));
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            };
            // 在任务执行器上解析应用信息（模式 0）
            RecommendListTask task = new RecommendListTask(taskRunner, apps, 0);
            taskRunner.executor.execute(new SearchTaskRunnable(taskRunner, task, resolvedCallback, 3));
        }

    @Override
    public void onFailure(Call<CalloutResponse> call, Throwable throwable) {
            // The raw throwable is passed on unchanged.
            callback.onError(throwable);
        }
}
