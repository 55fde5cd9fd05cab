/*
 * Releases the one-count latch on success or error, so the waiting sync pass resumes on either
 * outcome.
 */
package com.beldetix.zhuanqubao.datasync;

import java.util.concurrent.CountDownLatch;

import z5.RemoteConfigRepository;

public final class SyncLatchCallback implements RemoteConfigRepository.SyncCallback {
    public final CountDownLatch latch;

    public SyncLatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onSuccess() {
        latch.countDown();
    }

    @Override
    public final void onError(Throwable e) {
        latch.countDown();
    }
}
