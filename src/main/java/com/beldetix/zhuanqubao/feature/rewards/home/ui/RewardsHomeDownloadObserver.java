/*
 * LiveData observer that forwards each value to one of six static handlers on RewardsHomeFragment,
 * chosen by the index fixed at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;

import java.util.List;

import auth.Event;
import app.model.ItemList;
import app.rewards.ResultStateHolder;

public final class RewardsHomeDownloadObserver implements Observer {
    public final int index;
    public final RewardsHomeFragment fragment;

    public RewardsHomeDownloadObserver(RewardsHomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Indexes 0 to 4 pick a handler; any other value, such as 5 or -1, falls to
        // onItemListChanged. The payload must match the chosen handler's type or the cast throws
        // ClassCastException.
        switch (this.index) {
            case 0:
                RewardsHomeFragment.onDownloadTaskChanged(this.fragment, (DownloadTaskResponse) obj);
                return;
            case 1:
                RewardsHomeFragment.onDownloadAuthEvent(this.fragment, (Event) obj);
                return;
            case 2:
                RewardsHomeFragment.onResultFlagChanged(this.fragment, (ResultStateHolder.ResultFlag) obj);
                return;
            case 3:
                RewardsHomeFragment.onDownloadListChanged(this.fragment, (List) obj);
                return;
            case 4:
                RewardsHomeFragment.onDownloadEventChanged(this.fragment, (Event) obj);
                return;
            default:
                RewardsHomeFragment.onItemListChanged(this.fragment, (ItemList) obj);
                return;
        }
    }
}
