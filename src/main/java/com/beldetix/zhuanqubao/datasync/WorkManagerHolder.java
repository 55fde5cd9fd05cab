package com.beldetix.zhuanqubao.datasync;

import android.content.Context;

import dagger.hilt.android.qualifiers.ApplicationContext;

import t1.x_2;

public final class WorkManagerHolder {
    public final x_2 workManager;

    public WorkManagerHolder(@ApplicationContext Context context) {
        // Built from the application context, so the holder never retains an activity.
        workManager = x_2.b(context);
    }
}
