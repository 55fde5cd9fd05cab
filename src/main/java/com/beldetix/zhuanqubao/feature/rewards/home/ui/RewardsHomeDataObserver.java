/*
 * LiveData observer that forwards each new value to one of six static handlers on
 * RewardsHomeFragment, chosen by kind. Kinds 0 to 4 each have their own handler, and any other
 * kind goes to onCheckinEvent. Because it implements the raw Observer, value types are checked
 * only by the casts at dispatch time.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;

import session.AuthState;
import auth.Event;
import state.InviteState;
import app.rewards.repository.RefreshStateHolder;

public final class RewardsHomeDataObserver implements Observer {
    public final int kind;
    public final RewardsHomeFragment fragment;

    public RewardsHomeDataObserver(RewardsHomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // kind must match the LiveData this observer is attached to. For example, kind 2 expects
        // RefreshState values, and any other type throws ClassCastException. A null value passes
        // through the cast unchanged.
        switch (kind) {
            case 0 -> RewardsHomeFragment.onDailyMediaTaskChanged(fragment, (DailyMediaTaskResponse) value);
            case 1 -> RewardsHomeFragment.onSurpriseTaskChanged(fragment, (SurpriseTaskResponse) value);
            case 2 -> RewardsHomeFragment.onRefreshStateChanged(fragment, (RefreshStateHolder.RefreshState) value);
            case 3 -> RewardsHomeFragment.onAuthStateChanged(fragment, (AuthState) value);
            case 4 -> RewardsHomeFragment.onInviteStateChanged(fragment, (InviteState) value);
            default -> RewardsHomeFragment.onCheckinEvent(fragment, (Event) value);
        }
    }
}
