/*
 * Base view model, built on `LoadStateViewModel`, that follows install changes from construction
 * until `onCleared`. The constructor registers an `InstalledAppsCallback` of kind 0 with the
 * applier's tracker, and `onCleared` unregisters that same object, so overriding `onCleared`
 * without calling super leaves this view model referenced by the tracker. Subclasses react by
 * overriding the empty hook. The two helpers delegate status work to the shared applier and report
 * through callbacks.
 */
package com.beldetix.zhuanqubao.feature.store.base;

import androidx.room.f_2;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.LoadStateViewModel;

import java.util.List;

import callback.ResultCallback;
import app.download3.InstallTracker;
import storekit.AppInfoStatusApplier;
import storekit.StatusApplyTask;

/**
 * 关注安装状态变化的 ViewModel 基类。
 */
public abstract class InstalledAppsViewModel extends LoadStateViewModel {

    protected final AppInfoStatusApplier mStatusApplier;

    /**
     * Kind 0 routes tracker notices back to this object's `onInstalledAppsChanged`.
     */
    private final InstallTracker.InstalledAppsCallback mInstalledAppsListener =
            new InstalledAppsCallback(0, this);

    public InstalledAppsViewModel(AppInfoStatusApplier statusApplier) {
        this.mStatusApplier = statusApplier;
        statusApplier.installTracker.installedAppsListeners.add(mInstalledAppsListener);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        AppInfoStatusApplier statusApplier = this.mStatusApplier;
        InstallTracker.InstalledAppsCallback installedAppsListener = this.mInstalledAppsListener;
        // The listener is removed by identity, so it must be the same object that was added.
        statusApplier.installTracker.installedAppsListeners.remove(installedAppsListener);
    }

    public void onInstalledAppsChanged() {
    }

    public void buildStatusCopiesAsync(List<AppInfo> sourceApps,
                                       ResultCallback<List<AppInfo>> callback) {
        this.mStatusApplier.buildStatusCopies(sourceApps, callback);
    }

    public void applyStatusInPlaceAsync(List<AppInfo> appInfos,
                                        ResultCallback<List<AppInfo>> callback) {
        AppInfoStatusApplier statusApplier = this.mStatusApplier;
        statusApplier.getClass();
        StatusApplyTask statusApplyTask = new StatusApplyTask(statusApplier, 0, appInfos);
        statusApplier.executor.execute(
                new f_2(statusApplier, statusApplyTask, callback, 8));
    }
}
