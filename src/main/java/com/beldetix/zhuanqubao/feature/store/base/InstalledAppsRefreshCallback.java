/*
 * Same dispatch-by-kind pattern as `InstalledAppsCallback`, for a different set of targets. Kind 0
 * calls the paging view model's hook, kind 1 passes the package names to a static method of the
 * recommend fragment, and any other kind rebinds every adapter row with a status payload. The
 * target must match its kind's class, or the cast fails.
 */
package com.beldetix.zhuanqubao.feature.store.base;

import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;

import java.util.ArrayList;
import java.util.List;

import app.download3.InstallTracker;

/**
 * 已安装应用列表变化时的刷新回调，按 kind 分派到对应目标。
 */
public final class InstalledAppsRefreshCallback implements InstallTracker.InstalledAppsCallback {

    public final int kind;
    public final Object target;

    public InstalledAppsRefreshCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInstalledAppsChanged(List packageNames) {
        switch (kind) {
            case 0:
                ((InstalledAppsPagingViewModel) target).onInstalledAppsChanged();
                return;
            case 1:
                // Only this branch uses the package name list.
                StoreRecommendFragment.notifyInstalledAppsChanged((StoreRecommendFragment) target, packageNames);
                return;
            default: {
                AppListAdapter adapter = (AppListAdapter) target;
                ArrayList items = adapter.items;
                // An empty item list skips the notification.
                if (items.size() > 0) {
                    adapter.notifyItemRangeChanged(0, items.size(), AppListAdapter.StatusPayload.INSTANCE);
                }
                return;
            }
        }
    }
}
