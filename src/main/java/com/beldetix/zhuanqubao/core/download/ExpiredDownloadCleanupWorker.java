/*
 * WorkManager job that pulls the download record repository from the Hilt application graph and
 * asks it to clean up expired records, reporting success or asking to be retried.
 */
package com.beldetix.zhuanqubao.core.download;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dagger.hilt.android.EntryPointAccessors;
import app.download3.DownloadRecordEntryPoint;

public class ExpiredDownloadCleanupWorker extends Worker {

    public ExpiredDownloadCleanupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        DownloadRecordEntryPoint entryPoint = EntryPointAccessors.fromApplication(
                getApplicationContext(),
                DownloadRecordEntryPoint.class
        );
        // Any exception from cleanupExpired becomes Result.retry, so WorkManager reschedules the
        // job with its backoff rather than marking it failed.
        try {
            entryPoint.downloadRecordRepository().cleanupExpired();
            return Result.success();
        } catch (Exception e) {
            return Result.retry();
        }
    }
}
