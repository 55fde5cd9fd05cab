/*
 * Fetches the newbie task overview for this device and its task key, then stores the reported
 * total reward amount before handing the response to the caller. The request is enqueued, so the
 * callback runs later instead of blocking the caller.
 */
package app.rewards;

import android.content.Context;

import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieTaskRequest;
import com.beldetix.zhuanqubao.feature.rewards.task.RewardTaskStore;

import app.report.mapper.DspDeviceMapper;
import app.wrapper.StorageHolder;
import callback.ResultCallback;
import device.info.DeviceInfoRepository;
import rewards.api.NewbieTaskApi;

import dagger.hilt.android.qualifiers.ApplicationContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class NewbieTaskRepository {
    public final NewbieTaskApi api;
    public final DeviceInfoRepository authProvider;
    public final StorageHolder tracker;
    public final RewardTaskStore rewardTaskStore;

    public NewbieTaskRepository(@ApplicationContext Context context,Retrofit retrofit, DeviceInfoRepository authProvider, StorageHolder tracker, RewardTaskStore rewardTaskStore) {
        context.getApplicationContext();
        this.api = retrofit.create(NewbieTaskApi.class);
        this.authProvider = authProvider;
        this.tracker = tracker;
        this.rewardTaskStore = rewardTaskStore;
    }

    public final void fetchOverview(ResultCallback<NewbieOverviewResponse> callback) {
        // A missing task key is sent as an empty string, so the request always carries a non-null
        // key.
        String taskKey = this.rewardTaskStore.getTaskKey();
        this.api.getNewbieTasks(new NewbieTaskRequest(DspDeviceMapper.toDevice(this.authProvider.getInfo()), taskKey == null ? "" : taskKey)).enqueue(new Callback<NewbieOverviewResponse>() {
            @Override
            public final void onResponse(Call<NewbieOverviewResponse> call, Response<NewbieOverviewResponse> response) {
                NewbieOverviewResponse body = response.body();
                // A non-2xx response also yields a null body in Retrofit, so HTTP errors surface
                // here as the empty-response error, not through onFailure.
                if (body == null) {
                    callback.onError(new IllegalStateException("newbie task response is empty"));
                    return;
                }
                StorageHolder tracker = NewbieTaskRepository.this.tracker;
                double maxAmount = body.getTotalAmount();
                // The amount is written before onSuccess, so it is already stored when the caller
                // runs; String.valueOf on a double turns 10 into "10.0" and 12.5 into "12.5".
                tracker.store.put("newbie_reward", "max_amount", String.valueOf(maxAmount));
                callback.onSuccess(body);
            }

            @Override
            public final void onFailure(Call<NewbieOverviewResponse> call, Throwable t) {
                callback.onError(t);
            }
        });
    }
}
