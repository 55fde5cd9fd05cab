/*
 * Runs one blocking sync pass: first it uploads pending records through WatchRecordSyncer, then it
 * starts a remote config fetch. It waits on a CountDownLatch until CountDownCallback releases it
 * or 30 seconds pass. The fetching flag lives in RemoteConfigFetcher, so whichever caller sets it
 * first sends the request, and this class never clears it.
 */
package com.beldetix.zhuanqubao.datasync;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.startup2.RemoteConfigFetcher;
import app.startup2.RemoteConfigResponseCallback;

import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;

/**
 * 同步阻塞器
 */
public final class BlockingSyncRunner {

    public final RemoteConfigFetcher syncClient;

    public final WatchRecordSyncer dataStore;

    public BlockingSyncRunner(RemoteConfigFetcher syncClient, WatchRecordSyncer dataStore) {
        this.syncClient = syncClient;
        this.dataStore = dataStore;
    }

    /**
     * 阻塞执行同步：
     * <p>
     * 1. 先上传待同步记录；
     * 2. 使用 CountDownLatch 等待配置拉取完成；
     * 3. 最多等待 30 秒后返回。
     * <p>
     * 调用方需要注意不要在主线程直接调用。
     */
    public final void runBlocking() {
        // 先上传待同步记录
        try {
            dataStore.uploadPendingRecords();
        } catch (Throwable ignored) {
            // 任何异常都不影响后续流程
        }

        // 再拉取远程配置
        CountDownLatch latch = new CountDownLatch(1);
        CountDownCallback callback = new CountDownCallback(latch);
        RemoteConfigFetcher fetcher = syncClient;
        // If the flag is already set, no request is sent and the latch is released at once, so the
        // method returns right after the upload.
        if (!fetcher.fetching.compareAndSet(false, true)) {
            // 拉取已开始过：直接回调完成
            callback.onSuccess();
        } else {
            fetcher.api.fetchConfig().enqueue(new RemoteConfigResponseCallback(fetcher, callback));
        }

        // The await result is ignored, so a timeout returns exactly like a finished fetch.
        try {
            // 等待配置拉取结束（成功或失败），最多 30s 防止永久阻塞
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // await clears the interrupt flag when it throws; restoring it lets the caller still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
