/*
 * Releases a one-count latch when the config fetch ends, on success and on error alike, so a
 * waiting thread wakes whatever the outcome.
 */
package com.beldetix.zhuanqubao.datasync;

import java.util.concurrent.CountDownLatch;

import app.startup2.RemoteConfigFetcher;

/**
 * 在回调中对 CountDownLatch 倒计时。
 */
public final class CountDownCallback implements RemoteConfigFetcher.FetchCallback {

    public final CountDownLatch latch;

    public CountDownCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onSuccess() {
        latch.countDown();
    }

    @Override
    public final void onError(Throwable t) {
        latch.countDown();
    }
}
