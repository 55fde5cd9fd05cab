/*
 * Holds what the rewards home sections need in order to build their views: a title bar binding, an
 * inflater taken from its root, and the download and dwell-reward collaborators. The constructor
 * makes a new StoreDownloadHelper and passes that same instance, with the dwell coordinator and
 * install tracker, into a new RewardsDownloadHelper, so the two share it for the host's lifetime.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.binding.common.TitleBarBinding;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import app.store.download.InstallTracker;
import app.store.download.StoreDownloadHelper;

public final class RewardsHomeSectionHost {
    public final TitleBarBinding viewHolder;
    public final LayoutInflater inflater;
    public final RewardsDownloadHelper viewDelegate;
    public final StoreDownloadHelper sharedState;
    public final ExternalAppDwellCoordinator dwellCoordinator;
    public final InstallTracker dataSource;
    public final DwellRewardTracker taskTracker;

    public RewardsHomeSectionHost(
            TitleBarBinding viewHolder,
            ExternalAppDwellCoordinator dwellCoordinator,
            InstallTracker dataSource,
            DwellRewardTracker taskTracker) {
        // Created before viewDelegate because viewDelegate is built from it.
        this.sharedState = new StoreDownloadHelper();
        this.viewHolder = viewHolder;
        this.dwellCoordinator = dwellCoordinator;
        this.dataSource = dataSource;
        this.taskTracker = taskTracker;
        this.viewDelegate = new RewardsDownloadHelper(sharedState, dwellCoordinator,
                dataSource);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        this.inflater = LayoutInflater.from(((LinearLayout) viewHolder.root).getContext());
    }
}
