/*
 * Routes five LiveData streams of the rewards home screen through one Observer class, using the
 * which code given at construction. Codes 0 to 3 send the value to the home data, daily media
 * task, feedback target and auth event handlers of RewardsHomeFragment; any other code sends it to
 * the check-in event handler. Each value is cast to the type its code expects, so a mismatched
 * stream throws ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import event.AuthEventHolder;
import auth.Event;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import videoad.RewardsHomeLiveData;
import uimodel.FeedbackTarget;

public final class RewardsHomeObserver implements Observer {
    public final int which;
    public final RewardsHomeFragment fragment;

    public RewardsHomeObserver(RewardsHomeFragment target, int which) {
        this.which = which;
        this.fragment = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (which) {
            case 0:
                RewardsHomeFragment.onHomeLiveData(this.fragment, (RewardsHomeLiveData) value);
                break;
            case 1:
                RewardsHomeFragment.onDailyMediaTasks(this.fragment, (DailyMediaTaskResponse) value);
                break;
            case 2:
                RewardsHomeFragment.onFeedbackTarget(this.fragment, (FeedbackTarget) value);
                break;
            case 3:
                RewardsHomeFragment.onAuthEvent(this.fragment, (AuthEventHolder) value);
                break;
            default:
                RewardsHomeFragment.onCheckinEvent(this.fragment, (Event) value);
                break;
        }
    }
}
