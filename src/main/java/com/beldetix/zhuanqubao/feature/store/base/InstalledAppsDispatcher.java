package com.beldetix.zhuanqubao.feature.store.base;

import app.store.download.InstallTracker;

import java.util.List;

/**
 * Routes install-state updates by kind. Kind 0 expects a StoreBaseViewModel target and drops the
 * list. A target of the wrong type throws ClassCastException.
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
            // The other kind (StoreRecommendFragment.onNewListUpdated) dropped: no built call site
            // creates it; the recommend screen uses its own listener.
            default:
                return;
        }
    }
}
