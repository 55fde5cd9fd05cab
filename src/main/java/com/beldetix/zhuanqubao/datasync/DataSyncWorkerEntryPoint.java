/*
 * Application-level entry point that inherits dataSyncAction from
 * DataSyncWorker.DataSyncEntryPoint and ties it to DataSyncWorker for Hilt processing.
 */
package com.beldetix.zhuanqubao.datasync;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = DataSyncWorker.class
)
public interface DataSyncWorkerEntryPoint extends DataSyncWorker.DataSyncEntryPoint {
}
