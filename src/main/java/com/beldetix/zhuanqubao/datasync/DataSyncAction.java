/*
 * Runs one blocking sync pass: calls uploadPendingRecords, then starts a remote config fetch and
 * waits up to 30 seconds on a one-count latch for its callback. Upload failures are swallowed so
 * the fetch still runs. If fetchStarted was already set, the latch is released at once and no
 * second request is queued.
 */
package com.beldetix.zhuanqubao.datasync;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraWatchRecordSyncer;

import z5.RemoteConfigRepository;
import z5.SyncRequestCallback;

public final class DataSyncAction {
    public final RemoteConfigRepository syncClient;
    public final IxdaTraWatchRecordSyncer localRepository;

    public DataSyncAction(RemoteConfigRepository syncClient, IxdaTraWatchRecordSyncer localRepository) {
        this.syncClient = syncClient;
        this.localRepository = localRepository;
    }

    public final void runSync() {
        try {
            localRepository.uploadPendingRecords();
        } catch (Throwable ignored) {
        }

        CountDownLatch latch = new CountDownLatch(1);
        SyncLatchCallback callback = new SyncLatchCallback(latch);

        // Only one request at a time; a running one counts as done here.
        if (!syncClient.fetchStarted.compareAndSet(false, true)) {
            callback.onSuccess();
        } else {
            syncClient.api.fetchConfig().enqueue(new SyncRequestCallback(syncClient, callback));
        }

        try {
            // A timeout just returns; an interrupt restores the thread's flag and returns as well.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
