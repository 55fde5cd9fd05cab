package com.beldetix.zhuanqubao.feature.store.base;

import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;

import app.store.download.InstallTracker;

import java.util.List;

/**
 * Routes install-state updates by kind. Kind 0 expects a StoreBaseViewModel target and drops the
 * list. Any other kind expects a StoreRecommendFragment. A target of the wrong type throws
 * ClassCastException.
 */
public final class InstalledAppsDispatcher implements InstallTracker.AppsListener {
    public final int kind;
    public final Object target;

    public InstalledAppsDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAppsLoaded(List list) {
        switch (kind) {
            case 0:
                ((StoreBaseViewModel) target).onInstalledAppsChanged();
                return;
            default:
                StoreRecommendFragment.onNewListUpdated(
                        (StoreRecommendFragment) target, list);
                return;
        }
    }
}
