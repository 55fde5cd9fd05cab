/*
 * LiveData observer that forwards values to one of six static RewardsHomeFragment handlers, chosen
 * by kind. Kinds 0 to 4 map to their own handlers, and any other value goes to onHomeDataChanged.
 * Each value is cast to the type its handler expects.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;

import java.util.List;

import event.AuthEventHolder;
import videoad.RewardsHomeLiveData;
import app.rewards.repository.LoadingStateHolder;

public final class RewardsHomeListObserver implements Observer {
    public final int kind;
    public final RewardsHomeFragment fragment;

    public RewardsHomeListObserver(RewardsHomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // A kind paired with the wrong LiveData fails at the cast. Kinds 1 and 4 both take
        // AuthEventHolder but call different handlers.
        switch (kind) {
            case 0 -> RewardsHomeFragment.onDownloadTaskChanged(fragment, (DownloadTaskResponse) value);
            case 1 -> RewardsHomeFragment.onAuthEvent(fragment, (AuthEventHolder) value);
            case 2 -> RewardsHomeFragment.onLoadingStateChanged(fragment, (LoadingStateHolder.LoadingState) value);
            // The raw List cast does not check element types, so a wrong element type only shows
            // up inside onItemsChanged.
            case 3 -> RewardsHomeFragment.onItemsChanged(fragment, (List) value);
            case 4 -> RewardsHomeFragment.onAuthRefreshEvent(fragment, (AuthEventHolder) value);
            default -> RewardsHomeFragment.onHomeDataChanged(fragment, (RewardsHomeLiveData) value);
        }
    }
}
