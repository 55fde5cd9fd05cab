package com.beldetix.zhuanqubao.feature.store.base;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchTaskRunnable;
import com.beldetix.zhuanqubao.core.ui.paging.PagingViewModel;

import app.store.download.InstallTracker;

import java.util.List;

import feature.store.callback.AppInfoRepository;
import feature.store.callback.RecommendListTask;

/**
 * Holds the AppInfoRepository and calls {@link #onInstalledAppsChanged()}
 * when installed-app state changes.
 */
public abstract class StoreBaseViewModel extends PagingViewModel {
    protected final AppInfoRepository mStatusApplier;
    /**
     * Kind 0 makes the dispatcher call onInstalledAppsChanged and discard the list it receives.
     */
    private final InstallTracker.AppsListener mInstalledAppsListener =
            new InstalledAppsDispatcher(0, this);

    public StoreBaseViewModel(AppInfoRepository statusApplier) {
        mStatusApplier = statusApplier;
        // Registered here and removed in onCleared. Subclasses receive changes only through
        // onInstalledAppsChanged.
        mStatusApplier.installedApps.listeners.add(mInstalledAppsListener);
    }

    /** Called when installed-app state changes. Override to re-emit list data. */
    public void onInstalledAppsChanged() {}

    /**
     * Applies status to the given instances on the status applier's executor.
     */
    public void applyStatusInPlaceAsync(List<AppInfo> apps,
                                        ResultCallback<List<AppInfo>> resultCallback) {
        // Status is written into the passed instances. Callers that need the originals unchanged
        // should use buildStatusCopiesAsync.
        AppInfoRepository statusApplier = mStatusApplier;
        RecommendListTask task = new RecommendListTask(statusApplier, apps, 0);
        statusApplier.executor.execute(new SearchTaskRunnable(statusApplier, task, resultCallback, 3));
    }

    /**
     * Builds copies of the given apps with status applied, asynchronously.
     */
    public void buildStatusCopiesAsync(List<AppInfo> sources,
                                       ResultCallback<List<AppInfo>> resultCallback) {
        // Returns new instances with status applied and leaves the sources as they are.
        mStatusApplier.fetchAsync(sources, resultCallback);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Unregisters the same dispatcher instance so the shared listener list stops holding this
        // view model.
        mStatusApplier.installedApps.listeners.remove(mInstalledAppsListener);
    }
}
