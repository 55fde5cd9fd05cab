/*
 * Exposes singleton-scoped objects to code that cannot receive injection, such as
 * OpenAppRelayActivity, which fetches them through EntryPointAccessors.fromApplication.
 */
package com.beldetix.zhuanqubao.download;

import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppEntryPoint {
    DownloadForegroundController downloadForegroundController();
    OpenAppNotifier openAppNotifier();
    DwellRewardTracker pendingOpenTaskCoordinator();
}
