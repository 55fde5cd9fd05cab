/*
 * Holds the rewards home list binding and its task collaborators, and builds the download helper
 * from a new StoreDownloadHelper plus the given dwell coordinator and install tracker. The dwell
 * coordinator is not kept as its own field; it is reached through helper.dwellCoordinator. The
 * inflater comes from the container view's context.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.LayoutInflater;

import com.beldetix.zhuanqubao.feature.rewards.task.DailyTaskDownloadOriginGate;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;

import app.rewards.databinding.CashHistoryItemBinding;
import app.store.download.InstallTracker;
import app.store.download.StoreDownloadHelper;

/**
 * State holder for rewards home UI components
 */
public final class RewardsHomeViewState {
    public final CashHistoryItemBinding binding;
    public final DailyTaskDownloadOriginGate taskRepository;

    public final DwellRewardTracker taskUpdates;
    public final RewardsDownloadHelper helper;

    public final LayoutInflater inflater;

    public RewardsHomeViewState(
            CashHistoryItemBinding binding,
            ExternalAppDwellCoordinator dwellCoordinator,
            DailyTaskDownloadOriginGate taskRepository,
            DwellRewardTracker taskUpdates,
            InstallTracker installMonitor) {
        this.binding = binding;
        this.taskRepository = taskRepository;
        this.taskUpdates = taskUpdates;

        // Each view state gets its own StoreDownloadHelper and RewardsDownloadHelper, so pending
        // per-button cleanups are never shared between view states.
        StoreDownloadHelper downloadManager = new StoreDownloadHelper();

        this.helper = new RewardsDownloadHelper(
                downloadManager,
                dwellCoordinator,
                installMonitor
        );

        // binding.container must be non-null here, and views inflated later use that container's
        // context.
        this.inflater = LayoutInflater.from(binding.container.getContext());
    }
}
