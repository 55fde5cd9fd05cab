package com.beldetix.zhuanqubao.feature.checkin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import calendar.CheckinCalculator;

import app.checkin.CheckinRepository2;

import checkinui.CheckinUiState;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import app.runner.GeneralUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import results.ResultCallback;

/**
 * 签到 ViewModel
 */
@HiltViewModel
public class CheckinViewModel extends BaseViewModel {

    private final CheckinRepository2 mCheckinStore;
    private final Context mContext;

    private final MediatorLiveData<CheckinUiState> mUiState = new MediatorLiveData<>();
    private final MutableLiveData<GeneralUtils> mAction = new MutableLiveData<>();

    @Inject
    public CheckinViewModel(@ApplicationContext Context context,
                            CheckinRepository2 checkinStore) {
        // Keeps only the application context, so this ViewModel holds no reference to an Activity.
        this.mContext = context.getApplicationContext();
        this.mCheckinStore = checkinStore;

        // 跟随 store 中签到信息的变化刷新 UI 状态
        mUiState.addSource(
                mCheckinStore.infoLiveData,
                info -> updateCheckinInfo(info)
        );
    }

    /**
     * Null info from the store is ignored, so the last published state stays on screen.
     */
    private void updateCheckinInfo(@Nullable CheckinInfoResponse info) {
        if (info == null) {
            return;
        }
        mUiState.setValue(mapToUiState(info));
    }

    private CheckinUiState mapToUiState(CheckinInfoResponse info) {
        List<Integer> amounts = info.getDays();
        // A null day list is treated as empty, which yields zero day items.
        if (amounts == null) {
            amounts = Collections.emptyList();
        }

        // 未给出有效值时取列表中的最大值
        int todayAmount = info.getTodayIndex();
        // Only a non-positive today index is replaced; for example, 0 with days [5, 10, null]
        // becomes 10, and null entries are skipped.
        if (todayAmount <= 0) {
            for (Integer amount : amounts) {
                if (amount != null && amount > todayAmount) {
                    todayAmount = amount;
                }
            }
        }

        int totalDays = amounts.size();
        // The calculated position's index decides which entry in the loop below is marked as
        // today.
        CheckinCalculator.CheckinPosition position = CheckinCalculator.calculate(
                totalDays,
                info.getStreak(),
                info.getCompletedCount()
        );

        List<GeneralUtils> dayItems = new ArrayList<>();
        for (int i = 0; i < totalDays; i++) {
            Integer amountO = amounts.get(i);
            int amount = amountO == null ? 0 : amountO;
            int dayNumber = i + 1;
            // A day matches only when position.index is within 0 to totalDays - 1; otherwise no
            // day is today.
            boolean isToday = (i == position.index);

            // Today's entry uses the fixed today text instead of the numbered day format.
            String label = isToday
                    ? mContext.getString(R.string.checkin_day_today)
                    : mContext.getString(R.string.checkin_day_format, dayNumber);

            dayItems.add(new GeneralUtils());
        }

        return new CheckinUiState();
    }

    public LiveData<GeneralUtils> getAction() {
        return mAction;
    }

    public LiveData<CheckinUiState> getUiState() {
        return mUiState;
    }

    /**
     * 加载签到数据，store 正在加载时不重复请求。
     */
    public void loadCheckin() {
        // The retry action is registered before the loading check, so retry is set even when the
        // fetch is skipped.
        setRetryAction(this::loadCheckin);
        if (!mCheckinStore.loading) {
            mCheckinStore.fetchInfo();
        }
    }

    public void signIn() {
        // Only a successful claim emits an action event; onError emits nothing.
        mCheckinStore.claimReward(new ResultCallback<CheckinRewardResponse>() {
            @Override
            public void onResult(@NonNull CheckinRewardResponse result) {
                mAction.setValue(new GeneralUtils());
            }

            @Override
            public void onError(@NonNull Throwable error) {
            }
        });
    }
}
