/*
 * LiveData observer that routes values to one of five static handlers on RewardsHomeFragment. The
 * handlers cover retention tasks, auth and retention events, a result and check-in state, and the
 * index set at construction picks one.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;

import auth.Event;
import checkin.CheckinUiState;
import app.result.Result;

public final class RewardsHomeRetentionObserver implements Observer {
    public final int index;
    public final RewardsHomeFragment fragment;

    public RewardsHomeRetentionObserver(RewardsHomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Indexes 0 to 3 are matched explicitly; every other index goes to onCheckinChanged. A
        // payload of the wrong type throws ClassCastException.
        switch (this.index) {
            case 0:
                RewardsHomeFragment.onRetentionTaskChanged(this.fragment, (RetentionTaskResponse) obj);
                return;
            case 1:
                RewardsHomeFragment.onRetentionAuthEvent(this.fragment, (Event) obj);
                return;
            case 2:
                RewardsHomeFragment.onResultChanged(this.fragment, (Result) obj);
                return;
            case 3:
                RewardsHomeFragment.onRetentionEvent(this.fragment, (Event) obj);
                return;
            default:
                RewardsHomeFragment.onCheckinChanged(this.fragment, (CheckinUiState) obj);
                return;
        }
    }
}
