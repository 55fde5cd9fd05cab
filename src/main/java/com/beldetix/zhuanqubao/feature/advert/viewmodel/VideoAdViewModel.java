package com.beldetix.zhuanqubao.feature.advert.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import advertising.AdvertRepository;

import callbacks.ResponseCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.advert.model.AdsConfigResponse;
import com.beldetix.zhuanqubao.feature.advert.model.VideoAdItem;
import com.beldetix.zhuanqubao.feature.advert.model.VideoAdUiState;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import results.ResultCallback;

@HiltViewModel
public class VideoAdViewModel extends BaseViewModel {

    private final AdvertRepository mRepository;
    private final MutableLiveData<VideoAdUiState> mUiState = new MutableLiveData<>();

    @Inject
    public VideoAdViewModel(AdvertRepository repository) {
        this.mRepository = repository;
    }

    public LiveData<VideoAdUiState> getUiState() { return mUiState; }

    public void loadAdsConfig() {
        ResultCallback<AdsConfigResponse> callback = new ResultCallback<AdsConfigResponse>() {
            @Override
            public void onResult(@NonNull AdsConfigResponse response) {
                List<Integer> ecpmList = response.getRewards();
                // A null or empty reward list publishes null state, the same as a request error.
                if (ecpmList == null || ecpmList.isEmpty()) {
                    mUiState.setValue(null);
                    return;
                }
                // Negative first and cap values are clamped to 0; with cap 0 no item gets a true
                // flag.
                int first = Math.max(0, response.getFirst());
                int cap = Math.max(0, response.getCap());
                int size = ecpmList.size();
                List<VideoAdItem> items = new ArrayList<>(size);
                int total = 0;
                // 逐条生成广告项并累计总奖励
                for (int i = 0; i < size; i++) {
                    Integer reward = ecpmList.get(i);
                    // A null entry counts as a reward of 0 but still gets its own item and
                    // position.
                    int amount = reward == null ? 0 : reward;
                    total += amount;
                    // Item numbers are 1-based; with cap 2 and rewards [5, 8, 3], items 1 and 2
                    // get true, item 3 gets false, and total is 16.
                    items.add(new VideoAdItem(i + 1, amount, i < cap));
                }
                mUiState.setValue(new VideoAdUiState(items, first, cap, total));
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                mUiState.setValue(null);
            }
        };
        mRepository.api.getAdsConfig().enqueue(new ResponseCallback(mRepository, callback, 9));
    }
}
