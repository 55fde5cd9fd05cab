/*
 * Sets the BlockingSyncRunner field directly on a DataSyncService instance.
 */
package com.beldetix.zhuanqubao.datasync;

public final class DataSyncServiceInjector {
    public static void injectSyncAction(DataSyncService service, BlockingSyncRunner syncAction) {
        service.syncAction = syncAction;
    }
}
