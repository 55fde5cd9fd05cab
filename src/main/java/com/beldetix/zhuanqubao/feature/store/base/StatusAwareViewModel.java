package com.beldetix.zhuanqubao.feature.store.base;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;

import app.store.download.InstallTracker;

import java.util.List;

import feature.store.callback.AppInfoRepository;
import feature.store.callback.RecommendListTask;

/**
 * Notifies subclasses when installed-app state changes via
 * {@link #onInstalledAppsChanged()}.
 */
public abstract class StatusAwareViewModel extends BaseViewModel {
    protected final AppInfoRepository mStatusApplier;
    /**
     * Held in a field so the same instance can be removed in onCleared.
     */
    private final InstallTracker.AppsListener mInstalledAppsListener = list -> onInstalledAppsChanged();

    public StatusAwareViewModel(AppInfoRepository statusApplier) {
        mStatusApplier = statusApplier;
        // Registered for the whole life of the view model. onCleared must remove it or the
        // listener list keeps this instance reachable.
        mStatusApplier.installedApps.listeners.add(mInstalledAppsListener);
    }

    /** Called when installed-app state changes. Override to re-emit list data. */
    public void onInstalledAppsChanged() {}

    /**
     * Applies status to the given instances on the status applier's executor.
     */
    public void applyStatusInPlaceAsync(List<AppInfo> apps, ResultCallback<List<AppInfo>> resultCallback) {
        // Works on the given instances rather than copies. The result is delivered through the
        // callback once the executor runs the task.
        AppInfoRepository statusApplier = mStatusApplier;
        RecommendListTask task = new RecommendListTask(statusApplier, apps, 0);
        statusApplier.executor.execute(new SearchTaskRunnable(statusApplier, task, resultCallback, 3));
    }

    /**
     * Builds copies of the given apps with status applied, asynchronously.
     */
    public void buildStatusCopiesAsync(List<AppInfo> sources, ResultCallback<List<AppInfo>> resultCallback) {
        mStatusApplier.fetchAsync(sources, resultCallback);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Removes the exact listener instance added in the constructor.
        mStatusApplier.installedApps.listeners.remove(mInstalledAppsListener);
    }
}
