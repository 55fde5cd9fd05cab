/*
 * Holds what the rewards home screen uses to build its rows: the view binding, a layout inflater
 * and the task coordinators. It also holds a DownloadButtonBinder, built here from a new
 * StoreDownloadBinder, the dwell coordinator and the install tracker.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.LayoutInflater;

import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.rewards.task.PendingOpenTaskCoordinator;

import app.binding.page.RewardsHomeBinding;
import app.download3.InstallTracker;
import app.download3.StoreDownloadBinder;

public final class RewardsViewHelper {
    public final RewardsHomeBinding binding;
    public final DownloadButtonBinder buttonHelper;
    public final LayoutInflater inflater;
    public final DailyTaskDownloadOriginGate taskHelper;
    public final PendingOpenTaskCoordinator taskSource;

    public RewardsViewHelper(RewardsHomeBinding rewardsHomeBinding, ExternalAppDwellCoordinator externalAppDwellCoordinator, DailyTaskDownloadOriginGate dailyTaskDownloadOriginGate, PendingOpenTaskCoordinator pendingOpenTaskCoordinator, InstallTracker installTracker) {
        // A new StoreDownloadBinder is created for every helper rather than passed in.
        StoreDownloadBinder storeDownloadBinder = new StoreDownloadBinder();
        this.binding = rewardsHomeBinding;
        this.taskHelper = dailyTaskDownloadOriginGate;
        this.taskSource = pendingOpenTaskCoordinator;
        this.buttonHelper = new DownloadButtonBinder(storeDownloadBinder, externalAppDwellCoordinator, installTracker);
        // The inflater takes the content view's context, so rows inflated with it carry the same
        // context as the bound layout.
        this.inflater = LayoutInflater.from(rewardsHomeBinding.contentView.getContext());
    }
}
