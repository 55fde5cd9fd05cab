/*
 * WorkManager job that runs one blocking sync pass through a BlockingSyncRunner, which it looks up
 * from the application component on each run.
 */
package com.beldetix.zhuanqubao.datasync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * The worker is not injected; it gets BlockingSyncRunner through a Hilt entry point on the application
 * component.
 */
public class DataSyncWorker extends Worker {
    public DataSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            // Any failure is swallowed and the result is always Success, so WorkManager never sees
            // this work fail or retry.
            EntryPointAccessors.fromApplication(getApplicationContext(), DataSyncEntryPoint.class)
                    .dataSyncAction()
                    .runBlocking();
        } catch (Throwable ignored) {
        }
        return new ListenableWorker.Result.Success();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface DataSyncEntryPoint {
        BlockingSyncRunner dataSyncAction();
    }
}
