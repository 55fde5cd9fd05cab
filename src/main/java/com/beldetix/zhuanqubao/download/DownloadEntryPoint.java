package com.beldetix.zhuanqubao.download;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt entry point for download-module singletons used from classes that
 * are not injected (receivers, relay activities), via
 * {@code EntryPointAccessors.fromApplication(ctx, DownloadEntryPoint.class)}.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface DownloadEntryPoint {
    DownloadForegroundController downloadForegroundController();

    /**
     * This AppNotifier's collections are changed directly by the relay activities and the dismiss
     * receiver.
     */
    AppNotifier openAppNotifier();

    /**
     * Used by OpenAppRelayActivity to register a package before launching it.
     */
    com.beldetix.zhuanqubao.feature.rewards.task.PendingOpenTaskCoordinator pendingOpenTaskCoordinator();
}
