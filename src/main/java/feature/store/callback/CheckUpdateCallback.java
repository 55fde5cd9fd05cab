/*
 * Turns an update-check response into the list of apps that need an update. HTTP errors go through
 * the shared parser, and an absent body or app list counts as no updates. Otherwise the apps are
 * resolved through the task runner's fetchAsync, then flagged and passed on.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CheckUpdateCallback implements Callback<AppListResponse> {
    public final StoreRepository repository;
    public final ResultCallback<List<AppInfo>> callback;

    public CheckUpdateCallback(StoreRepository repository, ResultCallback<List<AppInfo>> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
            String failMsg = repository.context.getString(R.string.store_check_update_load_failed);
            // The status is checked inline rather than through checkResponse, with the same
            // effect.
            if (!response.isSuccessful()) {
                callback.onError(repository.errorParser.parse(response, failMsg));
                return;
            }
            AppListResponse body = response.body();
            List<AppInfo> items = body == null ? null : body.getApps();
            // A null body and a null app list are both treated as success with an empty list, not
            // as an error.
            if (items == null) {
                callback.onSuccess(Collections.emptyList());
                return;
            }
            repository.taskRunner.fetchAsync(items, new ResultCallback<List<AppInfo>>() {
                @Override
                public void onSuccess(List<AppInfo> result) {
                    // Nulls in the fetched result are dropped and every kept app is marked as
                    // needing an update. For example, [a, null, b] yields [a, b], with both
                    // flagged.
                    ArrayList<AppInfo> filtered = new ArrayList<>(result.size());
                    for (AppInfo appInfo : result) {
                        if (appInfo == null) {
                            continue;
                        }
                        appInfo.setNeedUpdate(true);
                        filtered.add(appInfo);
                    }
                    callback.onSuccess(filtered);
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onError(throwable);
                }
            });
        }

    @Override
    public void onFailure(Call<AppListResponse> call, Throwable t) {
            // Same failure conversion as the other store callbacks, with the update-check message
            // as the fallback.
            String failMsg = repository.context.getString(R.string.store_check_update_load_failed);
            callback.onError(StoreRepository.toApiException(repository, t, failMsg));
        }
}
