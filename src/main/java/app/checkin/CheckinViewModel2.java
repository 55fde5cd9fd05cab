package app.checkin;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.feedback.CoinSoundPlayer;
import app.callback.ResultCallback;
import auth.Event;
import checkin.CheckinCalculator;
import checkin.CheckinController;
import checkin.CheckinDay;
import checkin.CheckinEmptyState;
import checkin.CheckinState;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CheckinViewModel2 implements CheckinController {

    public final Context context;

    public final CheckinRepository2 repository;

    public final CoinSoundPlayer rewardManager;

    public final MediatorLiveData<CheckinState> state = new MediatorLiveData<>();

    public final MutableLiveData<Event<String>> message = new MutableLiveData<>();

    public final MutableLiveData<CheckinEmptyState> info = new MutableLiveData<>();

    public final MutableLiveData<Event<RewardAdsDialogFlowModel>> reward = new MutableLiveData<>();

    public CheckinViewModel2(@ApplicationContext Context context, CheckinRepository2 repository, CoinSoundPlayer rewardManager) {
        this.context = context.getApplicationContext();
        this.repository = repository;
        this.rewardManager = rewardManager;
        state.addSource(repository.infoLiveData, this::onInfoChanged);
    }

    /**
     * Maps new sign-in info to the calendar state. A null info leaves the state untouched.
     */
    private void onInfoChanged(CheckinInfoResponse response) {
        if (response == null) {
            return;
        }
        List<Integer> days = response.getPointAry();
        // Null days count as empty, which produces zero cells.
        if (days == null) days = Collections.emptyList();
        int maxPoints = response.getMaxPoints();
        // When maxPoints is 0 or less, the largest non-null day value is shown instead. For
        // example, 0 with days [10, null, 30] gives 30.
        if (maxPoints <= 0) {
            for (Integer d : days) {
                if (d != null && d > maxPoints) maxPoints = d;
            }
        }
        int totalDays = days.size();
        boolean signedToday = response.isTodaySigned();
        CheckinCalculator.CheckinPosition p = CheckinCalculator.calculate(totalDays, response.getContinuousDays(), signedToday);
        List<CheckinDay> list = new ArrayList<>();
        for (int i = 0; i < totalDays; i++) {
            // A null reward is shown as 0.
            int reward = days.get(i) == null ? 0 : days.get(i);
            // The first p.completedCount cells are marked as signed.
            boolean signed = i < p.completedCount;
            // The cell at todayIndex gets the "today" label. The others are numbered from 1, so
            // index 0 becomes day 1.
            String label = (i == p.todayIndex)
                    ? context.getString(R.string.checkin_day_today)
                    : context.getString(R.string.checkin_day_format, i + 1);
            list.add(new CheckinDay(reward, label, signed));
        }
        // A null message becomes "".
        String message = response.getMessage() == null ? "" : response.getMessage();
        // The new state is posted first, then info is reset to CheckinEmptyState.
        state.setValue(new CheckinState(list, maxPoints, signedToday, message));
        info.setValue(new CheckinEmptyState());
    }

    @Override
    public MutableLiveData getMessage() {
        return message;
    }

    @Override
    public MutableLiveData getInfo() {
        return info;
    }

    @Override
    public MutableLiveData getReward() {
        return reward;
    }

    @Override
    public MediatorLiveData getState() {
        return state;
    }

    @Override
    public void refresh() {
        if (repository.loading) {
            repository.pendingRefresh = true;
        } else {
            repository.fetchInfo();
        }
    }

    @Override
    public void checkin() {
        ResultCallback callback = new ResultCallback<CheckinRewardResponse>() {
            @Override
            public void onSuccess(CheckinRewardResponse result) {
                RewardAdsDialogFlowModel rewardModel = new RewardAdsDialogFlowModel(result.getRewardPoints(), result.getAdsPoints(), result.isHasNext(), result.isCanCashout());
                if (result.getRewardPoints() > 0) {
                    rewardManager.playThrottled();
                }
                reward.setValue(new Event<>(rewardModel));
            }

            @Override
            public void onError(Throwable throwable) {
                String errorStr = context.getString(R.string.checkin_error_generic);
                message.setValue(new Event<>(errorStr));
            }
        };
        repository.claimReward(callback);
    }
}
