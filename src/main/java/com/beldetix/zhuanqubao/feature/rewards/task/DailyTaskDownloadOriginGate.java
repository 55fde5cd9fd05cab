package com.beldetix.zhuanqubao.feature.rewards.task;

import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Package names whose download was started from a daily download task, so their install and
 * first open count for that task. Callers hold the gate's monitor while they touch origins.
 */
@Singleton
public final class DailyTaskDownloadOriginGate {

    public final HashSet<String> origins = new HashSet<>();

    @Inject
    public DailyTaskDownloadOriginGate() {
    }
}
