/*
 * Holds the WorkManager instance for the application context, obtained once when the holder is
 * built.
 */
package com.beldetix.zhuanqubao.datasync;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

import androidx.work.WorkManager;

public final class WorkManagerHolder {
    public final WorkManager workManager;

    public WorkManagerHolder(@ApplicationContext Context context) {
        workManager = WorkManager.getInstance(context);
    }
}
