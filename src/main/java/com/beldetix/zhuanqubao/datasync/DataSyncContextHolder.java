/*
 * Holds the application context that Hilt injects, so data sync classes can read resources and get
 * system services.
 */
package com.beldetix.zhuanqubao.datasync;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

public final class DataSyncContextHolder {
    public final Context appContext;

    public DataSyncContextHolder(@ApplicationContext Context context) {
        appContext = context;
    }
}
