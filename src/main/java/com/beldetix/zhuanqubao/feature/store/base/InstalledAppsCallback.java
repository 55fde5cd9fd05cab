/*
 * Routes an install tracker notice that the installed apps changed to one of four targets, chosen
 * by the `kind` fixed at construction. `target` is cast to the class that `kind` expects, so
 * pairing a kind with the wrong object throws `ClassCastException` only when the callback fires.
 * Kind 0 calls a view model hook, 1 rebinds a banner, 2 redraws an adapter's rows, and any other
 * value posts work to a reporter's executor.
 */
package com.beldetix.zhuanqubao.feature.store.base;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerView;

import java.util.List;

import app.download3.InstallTracker;
import storekit.InstalledPackagesReporter;
import storeui.AppStatusAdapter;

/**
 * 已安装应用列表变化时的回调，按 kind 分派到对应目标。
 */
public final class InstalledAppsCallback implements InstallTracker.InstalledAppsCallback {

    /**
     * Only 0, 1 and 2 have their own branch; every other value, negative ones included, takes the
     * reporter branch.
     */
    public final int kind;
    public final Object target;

    public InstalledAppsCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInstalledAppsChanged(List packageNames) {
        switch (kind) {
            case 0:
                ((InstalledAppsViewModel) target).onInstalledAppsChanged();
                return;
            case 1: {
                StoreBannerView bannerView = (StoreBannerView) target;
                AppInfo boundApp = bannerView.boundApp;
                // A banner with nothing bound is left untouched.
                if (boundApp != null) {
                    bannerView.bindApp(boundApp);
                    bannerView.applyState(bannerView.boundApp, bannerView.statusView.getState());
                }
                return;
            }
            case 2: {
                AppStatusAdapter adapter = (AppStatusAdapter) target;
                // An empty adapter gets no range notification; otherwise every row is rebound with
                // the status payload and not fully redrawn.
                if (adapter.getItemCount() > 0) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), AppStatusAdapter.STATUS_PAYLOAD);
                }
                return;
            }
            default: {
                // This is the only branch that starts work elsewhere instead of calling the target
                // directly.
                InstalledPackagesReporter reporter = (InstalledPackagesReporter) target;
                reporter.executor.execute(new androidx.activity.d_2(26, reporter));
                return;
            }
        }
    }
}
