/*
 * LiveData observer that forwards user info, auth events, a rewards bundle or check-in state to
 * the matching static handler on RewardsHomeFragment, one handler per instance picked by index.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;

import auth.Event;
import checkin.CheckinUiState;
import data.RewardsBundle;

public final class RewardsHomeUserObserver implements Observer {
    public final int index;
    public final RewardsHomeFragment fragment;

    public RewardsHomeUserObserver(RewardsHomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Cases 0 to 4 map one to one, and any other index reaches onCheckinStateChanged. Cases 1,
        // 2 and 4 all take an Event, so only the index tells them apart.
        switch (this.index) {
            case 0:
                RewardsHomeFragment.onUserInfoChanged(this.fragment, (RewardsUserInfo) obj);
                return;
            case 1:
                RewardsHomeFragment.onAuthEvent(this.fragment, (Event) obj);
                return;
            case 2:
                RewardsHomeFragment.onAuthStateEvent(this.fragment, (Event) obj);
                return;
            case 3:
                RewardsHomeFragment.onBundleLoaded(this.fragment, (RewardsBundle) obj);
                return;
            case 4:
                RewardsHomeFragment.onAuthRefreshEvent(this.fragment, (Event) obj);
                return;
            default:
                RewardsHomeFragment.onCheckinStateChanged(this.fragment, (CheckinUiState) obj);
                return;
        }
    }
}
