package checkin;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The sign-in service that the store check-in strip and the rewards home hold
 * (implemented by app.checkin.CheckinViewModel2).
 */
public interface CheckinController {
    /** Error messages, as auth.Event of String. */
    MutableLiveData getMessage();

    /** CheckinEmptyState, posted after each new state. */
    MutableLiveData getInfo();

    /** The reward of a sign-in, as auth.Event of RewardAdsDialogFlowModel. */
    MutableLiveData getReward();

    /** The current CheckinState. */
    MediatorLiveData getState();

    void refresh();

    void checkin();
}
