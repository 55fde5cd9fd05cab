/*
 * Routes six LiveData streams of the rewards home screen through one Observer class. The which
 * code, fixed at construction, selects which RewardsHomeFragment handler receives the value and
 * what type the value is cast to. Codes 0 to 4 map to user info, rewards auth, check-in auth,
 * milestone state and task auth; any other code means check-in state. A value whose type does not
 * match the code throws ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import event.AuthEventHolder;
import checkin.CheckinState;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import uimodel.MilestoneState;

/**
 * One instance per observed stream; the pairing of code and stream is what makes each cast valid.
 */
public final class RewardsHomeDataObserver2 implements Observer {
    public final int which;
    public final RewardsHomeFragment fragment;

    public RewardsHomeDataObserver2(RewardsHomeFragment target, int which) {
        this.which = which;
        this.fragment = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (which) {
            case 0:
                RewardsHomeFragment.onUserInfo(this.fragment, (RewardsUserInfo) value);
                break;
            case 1:
                RewardsHomeFragment.onRewardsAuthEvent(this.fragment, (AuthEventHolder) value);
                break;
            case 2:
                RewardsHomeFragment.onCheckinAuthEvent(this.fragment, (AuthEventHolder) value);
                break;
            case 3:
                RewardsHomeFragment.onMilestoneStateChanged(this.fragment, (MilestoneState) value);
                break;
            case 4:
                RewardsHomeFragment.onTaskAuthEvent(this.fragment, (AuthEventHolder) value);
                break;
            default:
                RewardsHomeFragment.onCheckinStateChanged(this.fragment, (CheckinState) value);
                break;
        }
    }
}
