/*
 * Builds the check-in screen state from check-in info kept by a repository, re-mapping it each
 * time the repository's info LiveData changes. Loading only asks the repository to fetch, and the
 * result then arrives through that LiveData source. Mapping picks today's reward, asks a
 * calculator for today's index and the completed count, and labels each day. Claiming a reward
 * posts a successful result as a one-shot event.
 */
package com.beldetix.zhuanqubao.feature.checkin.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import checkin.CheckinCalculator;
import checkin.CheckinDay;

import app.checkin.CheckinRepository2;

import checkin.CheckinState;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import auth.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.callback.ResultCallback;

/**
 * 签到 ViewModel
 */
@HiltViewModel
public class CheckinViewModel extends BaseViewModel {

    private final CheckinRepository2 mCheckinStore;
    private final Context mContext;

    private final MediatorLiveData<CheckinState> mUiState = new MediatorLiveData<>();
    private final MutableLiveData<Event<CheckinRewardResponse>> mAction = new MutableLiveData<>();

    @Inject
    public CheckinViewModel(@ApplicationContext Context context,
                            CheckinRepository2 checkinStore) {
        // Only the application context is kept, and it is used to resolve the day label strings.
        this.mContext = context.getApplicationContext();
        this.mCheckinStore = checkinStore;

        // 跟随 store 中签到信息的变化刷新 UI 状态
        mUiState.addSource(
                mCheckinStore.infoLiveData,
                info -> updateCheckinInfo(info)
        );
    }

    private void updateCheckinInfo(@Nullable CheckinInfoResponse info) {
        // A null info leaves the previously published state unchanged.
        if (info == null) {
            return;
        }
        mUiState.setValue(mapToUiState(info));
    }

    private CheckinState mapToUiState(CheckinInfoResponse info) {
        List<Integer> amounts = info.getPointAry();
        if (amounts == null) {
            amounts = Collections.emptyList();
        }

        // 未给出有效值时取列表中的最大值
        int todayAmount = info.getMaxPoints();
        // A non-positive max is replaced by the largest non-null entry, e.g. max 0 with [5, 8,
        // null, 3] gives 8. If no entry is above the given value, that value is kept.
        if (todayAmount <= 0) {
            for (Integer amount : amounts) {
                if (amount != null && amount > todayAmount) {
                    todayAmount = amount;
                }
            }
        }

        int totalDays = amounts.size();
        // The calculator receives the list length, the continuous day count and today's signed
        // flag. Its todayIndex and completedCount drive the per-day flags below.
        CheckinCalculator.CheckinPosition position = CheckinCalculator.calculate(
                totalDays,
                info.getContinuousDays(),
                info.isTodaySigned()
        );

        List<CheckinDay> dayItems = new ArrayList<>();
        for (int i = 0; i < totalDays; i++) {
            Integer amountO = amounts.get(i);
            int amount = amountO == null ? 0 : amountO;
            int dayNumber = i + 1;
            // A day matches only when position.todayIndex is within 0 to totalDays - 1; otherwise no
            // day is today.
            boolean isToday = (i == position.todayIndex);

            // Today's item gets the fixed today label, and every other day gets the format string
            // filled with its 1-based day number.
            String label = isToday
                    ? mContext.getString(R.string.checkin_day_today)
                    : mContext.getString(R.string.checkin_day_format, dayNumber);

            // Days before completedCount are marked done, so a completedCount of 3 marks the first
            // three items.
            dayItems.add(new CheckinDay(amount, label, i < position.completedCount));
        }

        // A null message is published as an empty string.
        String message = info.getMessage() == null ? "" : info.getMessage();
        return new CheckinState(dayItems, todayAmount, info.isTodaySigned(), message);
    }

    public LiveData<Event<CheckinRewardResponse>> getAction() {
        return mAction;
    }

    public LiveData<CheckinState> getUiState() {
        return mUiState;
    }

    /**
     * 加载签到数据，store 正在加载时不重复请求。
     */
    public void loadCheckin() {
        // The retry action is registered before fetching, so a retry runs this same load again.
        setRetryAction(this::loadCheckin);
        // When the repository is already loading, no second request is made; the state still
        // updates through the LiveData source once that load finishes.
        if (!mCheckinStore.loading) {
            mCheckinStore.fetchInfo();
        }
    }

    public void signIn() {
        mCheckinStore.claimReward(new ResultCallback<CheckinRewardResponse>() {
            @Override
            public void onSuccess(@NonNull CheckinRewardResponse result) {
                // Only success is posted, wrapped in an Event; the error path changes neither
                // LiveData.
                mAction.setValue(new Event<>(result));
            }

            @Override
            public void onError(@NonNull Throwable error) {
            }
        });
    }
}
