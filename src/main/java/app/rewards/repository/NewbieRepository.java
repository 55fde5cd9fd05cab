/*
 * Fetches the newbie task overview and reports it through a ResultCallback. The request is built
 * from device-info headers and the locked download app's package name, then enqueued on the
 * Retrofit NewbieTaskApi. When the body is non-null, its total amount is saved under newbie_reward
 * and max_amount in the reward hint's storage, and only then is the body handed to the caller.
 */
package app.rewards.repository;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieTaskRequest;

import dagger.hilt.android.qualifiers.ApplicationContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.device.DeviceInfoCache;
import hint.NewbieRewardHint;
import app.request.RequestHeaderFactory;
import rewards.api.NewbieTaskApi;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;

public final class NewbieRepository {
    public final NewbieTaskApi api;
    public final DeviceInfoCache deviceStore;
    public final NewbieRewardHint rewardTracker;
    public final DownloadAppLock sessionProvider;

    public NewbieRepository(@ApplicationContext Context context, Retrofit retrofit, DeviceInfoCache deviceInfoCache, NewbieRewardHint rewardHint, DownloadAppLock session) {
        context.getApplicationContext();
        this.api = retrofit.create(NewbieTaskApi.class);
        this.deviceStore = deviceInfoCache;
        this.rewardTracker = rewardHint;
        this.sessionProvider = session;
    }

    /**
     * Returns at once; the result or the error arrives later through callback.
     */
    public final void fetchNewbieOverview(final ResultCallback<NewbieOverviewResponse> callback) {
        String token = this.sessionProvider.getPackageName();
        // With no locked download app the package name is sent as an empty string.
        if (token == null) {
            token = "";
        }
        final String str = token;
        // Headers are rebuilt from deviceStore.loadInfo() on every call rather than kept from an
        // earlier request.
        this.api.getNewbieTasks(new NewbieTaskRequest(RequestHeaderFactory.create(this.deviceStore.loadInfo()), str)).enqueue(new Callback<NewbieOverviewResponse>() {
            @Override
            public void onResponse(Call<NewbieOverviewResponse> call, Response<NewbieOverviewResponse> response) {
                NewbieOverviewResponse body = response.body();
                // Retrofit leaves the body null for non-2xx responses as well as for empty ones,
                // so both cases become this IllegalStateException.
                if (body == null) {
                    callback.onError(new IllegalStateException("newbie task response is empty"));
                    return;
                }
                NewbieRewardHint rewardHint = NewbieRepository.this.rewardTracker;
                double maxAmount = body.getTotalAmount();
                // String.valueOf stores the double in text form, so 12.5 is saved as "12.5" and 10
                // as "10.0". The value is written before onSuccess runs.
                rewardHint.storage.put("newbie_reward", "max_amount", String.valueOf(maxAmount));
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<NewbieOverviewResponse> call, Throwable throwable) {
                // Network and conversion failures are passed on unwrapped.
                callback.onError(throwable);
            }
        });
    }
}
