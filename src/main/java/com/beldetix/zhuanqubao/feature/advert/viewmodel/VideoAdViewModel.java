/*
 * Fetches the advert configuration through the repository's service and turns it into one UI state
 * published as LiveData. The Retrofit callback sends a non-null body to an inner result callback's
 * success path. An empty body or a network failure goes to its error path, which posts null. The
 * success path builds one numbered item per reward entry, flags the ones within today's cap and
 * sums all rewards.
 */
package com.beldetix.zhuanqubao.feature.advert.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import advert.AdvertRepository;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.advert.model.AdsConfigResponse;
import com.beldetix.zhuanqubao.feature.advert.model.VideoAdItem;
import com.beldetix.zhuanqubao.feature.advert.model.VideoAdUiState;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import callback.ResultCallback;
import resource.Resource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@HiltViewModel
public class VideoAdViewModel extends BaseViewModel {

    private final AdvertRepository mRepository;
    private final MutableLiveData<VideoAdUiState> mUiState = new MutableLiveData<>();

    @Inject
    public VideoAdViewModel(AdvertRepository repository) {
        this.mRepository = repository;
    }

    public LiveData<VideoAdUiState> getUiState() { return mUiState; }

    /**
     * Hands out the repository's own incentive reply LiveData, so observers see whatever the
     * repository posts there.
     */
    public LiveData<Resource<Object>> getIncentiveReply() { return mRepository.incentiveReply; }

    public void loadAdsConfig() {
        ResultCallback<AdsConfigResponse> callback = new ResultCallback<AdsConfigResponse>() {
            @Override
            public void onSuccess(@NonNull AdsConfigResponse response) {
                List<Integer> ecpmList = response.getPointAry();
                // A null or empty reward list publishes null, so observers must handle a null
                // state exactly as they do on error.
                if (ecpmList == null || ecpmList.isEmpty()) {
                    mUiState.setValue(null);
                    return;
                }
                // Negative counts from the response are clamped to zero before they reach the
                // state.
                int first = Math.max(0, response.getAdsQty());
                int cap = Math.max(0, response.getUserTodayQty());
                int size = ecpmList.size();
                List<VideoAdItem> items = new ArrayList<>(size);
                int total = 0;
                // 逐条生成广告项并累计总奖励
                for (int i = 0; i < size; i++) {
                    Integer reward = ecpmList.get(i);
                    // A null entry counts as a zero reward in both its item and the total.
                    int amount = reward == null ? 0 : reward;
                    total += amount;
                    // Items are numbered from 1 and the first cap items are flagged. For example,
                    // rewards [10, 20, 30] with cap 2 give items 1, 2 and 3 flagged true, true,
                    // false, and a total of 60.
                    items.add(new VideoAdItem(i + 1, amount, i < cap));
                }
                mUiState.setValue(new VideoAdUiState(items, first, cap, total));
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                mUiState.setValue(null);
            }
        };
        mRepository.service.getAdsConfig().enqueue(new Callback<AdsConfigResponse>() {
            @Override
            public void onResponse(Call<AdsConfigResponse> call, Response<AdsConfigResponse> response) {
                AdsConfigResponse body = response.body();
                // Retrofit gives a null body for a non-success status or an empty response, and
                // both are reported as errors.
                if (body == null) {
                    callback.onError(new IllegalStateException("ads config response is empty"));
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<AdsConfigResponse> call, Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }
}
