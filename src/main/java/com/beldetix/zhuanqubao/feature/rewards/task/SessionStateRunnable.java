/*
 * Runnable that, after a session report, posts a fresh refresh event. Sessions with taskType
 * "newbie" post to the coordinator's newbie loading state, and all others post to its download
 * refresh state. Because it uses postValue, it can run off the main thread.
 */
package com.beldetix.zhuanqubao.feature.rewards.task;

import app.rewards.repository.LoadingStateHolder;
import app.rewards.repository.RefreshStateHolder;

/** 会话上报结束后按任务类型发出刷新事件。 */
public final class SessionStateRunnable implements Runnable {
    public final ExternalAppDwellCoordinator coordinator;
    public final ExternalAppDwellCoordinator.PendingSession session;

    public SessionStateRunnable(ExternalAppDwellCoordinator coordinator,
                                ExternalAppDwellCoordinator.PendingSession session) {
        this.coordinator = coordinator;
        this.session = session;
    }

    @Override
    public void run() {
        String packageName = session.packageName;
        if ("newbie".equals(session.taskType)) {
            coordinator.newbieState.loadingState.postValue(new LoadingStateHolder.LoadingState());
            return;
        }
        coordinator.downloadState.refreshState.postValue(new RefreshStateHolder.RefreshState());
    }
}
