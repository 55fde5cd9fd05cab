/*
 * Turns the Retrofit result of an app-detail request into a ResultCallback outcome. An
 * unsuccessful HTTP status goes through the shared error parser, and a transport failure becomes
 * an ApiException. A successful body is passed on unchanged, even when it is null.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import callback.ResultCallback;
import com.quguo.qumiao.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AppDetailCallback implements Callback<AppInfo.AppDetail> {

    public final StoreRepository repository;
    public final ResultCallback callback;

    public AppDetailCallback(StoreRepository repository, ResultCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<AppInfo.AppDetail> call, Response<AppInfo.AppDetail> response) {
        String failMsg = repository.context.getString(R.string.store_app_detail_load_failed);
        // When checkResponse returns false it has already reported the error to callback, so this
        // method only needs to stop.
        if (!StoreRepository.checkResponse(repository, response, callback, failMsg)) {
                return;
            }
            callback.onSuccess(response.body());
        }

    @Override
    public void onFailure(Call<AppInfo.AppDetail> call, Throwable t) {
            String failMsg = repository.context.getString(R.string.store_app_detail_load_failed);
            callback.onError(StoreRepository.toApiException(repository, t, failMsg));
        }
}
