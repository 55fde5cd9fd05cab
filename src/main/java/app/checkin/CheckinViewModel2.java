/*
 * Gives the UI check-in state, one-shot messages and reward events, and leaves loading and
 * claiming to CheckinRepository2. The constructor feeds the repository's info LiveData into state.
 * refresh starts a fetch or queues one through the repository's flags. checkin turns a successful
 * claim into a reward dialog model and a failed one into a localized error message.
 */
package app.checkin;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.feedback.CoinSoundPlayer;
import app.callback.ResultCallback;
import auth.Event;
import checkin.CheckinController;
import checkin.CheckinEmptyState;
import checkin.CheckinState;

import com.beldetix.zhuanqubao.core.auth.ui.ResultObserver;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;
import com.quguo.qumiao.R;

import dagger.hilt.android.qualifiers.ApplicationContext;

public final class CheckinViewModel2 implements CheckinController {

    public final Context context;

    public final CheckinRepository2 repository;

    public final CoinSoundPlayer rewardManager;

    public final MediatorLiveData<CheckinState> state = new MediatorLiveData<>();

    public final MutableLiveData<Event<String>> message = new MutableLiveData<>();

    public final MutableLiveData<CheckinEmptyState> info = new MutableLiveData<>();

    public final MutableLiveData<Event<RewardAdsDialogFlowModel>> reward = new MutableLiveData<>();

    public CheckinViewModel2(@ApplicationContext Context context, CheckinRepository2 repository, CoinSoundPlayer rewardManager) {
        // Only the application context is kept, so this object never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.repository = repository;
        this.rewardManager = rewardManager;
        // Every info value the repository publishes, including the local update after a claim,
        // reaches state through this observer.
        state.addSource(repository.infoLiveData, new ResultObserver(8, this));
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
        // Uses the same rule as the repository: during a fetch, the request becomes a single
        // queued follow-up.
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
                // The coin sound plays only for a positive reward; a zero-point result still emits
                // the reward event.
                if (result.getRewardPoints() > 0) {
                    rewardManager.playThrottled();
                }
                reward.setValue(new Event<>(rewardModel));
            }

            @Override
            public void onError(Throwable throwable) {
                // Every failure shows the same generic string, and nothing from the throwable is
                // shown.
                String errorStr = context.getString(R.string.checkin_error_generic);
                message.setValue(new Event<>(errorStr));
            }
        };
        // If a claim is already in flight the repository ignores this call and neither callback
        // method runs.
        repository.claimReward(callback);
    }
}
