/*
 * LiveData observer that forwards values to one of five static RewardsHomeFragment handlers,
 * chosen by kind. Kinds 0 to 3 map to their own handlers, and any other value goes to
 * onCheckinStateChanged.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;

import event.AuthEventHolder;
import checkin.CheckinState;
import resource.Resource;

public final class RewardsHomeTaskObserver implements Observer {
    public final int kind;
    public final RewardsHomeFragment fragment;

    public RewardsHomeTaskObserver(RewardsHomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Kinds 1 and 3 both cast to AuthEventHolder but call different handlers, so swapping them
        // would raise no error but send events to the wrong handler.
        switch (kind) {
            case 0 -> RewardsHomeFragment.onRetentionTaskChanged(fragment, (RetentionTaskResponse) value);
            case 1 -> RewardsHomeFragment.onAuthUserEvent(fragment, (AuthEventHolder) value);
            case 2 -> RewardsHomeFragment.onResourceChanged(fragment, (Resource) value);
            case 3 -> RewardsHomeFragment.onAuthTabEvent(fragment, (AuthEventHolder) value);
            default -> RewardsHomeFragment.onCheckinStateChanged(fragment, (CheckinState) value);
        }
    }
}
