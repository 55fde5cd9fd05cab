/*
 * Routes one apps-loaded callback to one of three targets chosen by kind. Kind 0 treats the target
 * as a StoreBannerView and rebinds its download button. Kind 1 treats it as an AppListAdapter and
 * refreshes every row. Any other kind treats it as an AppStoreRepository and queues an
 * installed-package report on its executor. The list argument is never read, and a target whose
 * type does not match kind makes the cast throw ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import app.store.download.InstallTracker;
import feature.store.callback.AppStoreRepository;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BannerListCallback implements InstallTracker.AppsListener {
    public final int kind;
    public final Object target;

    public BannerListCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAppsLoaded(List list) {
        switch (this.kind) {
            case 0:
                StoreBannerView bannerView = (StoreBannerView) this.target;
                AppInfo appInfo = bannerView.appInfo;
                if (appInfo != null) {
                    bannerView.bindDownloadButton(appInfo);
                    // The state is read only after rebinding, so the steps follow the button as it
                    // was just bound.
                    bannerView.updateSteps(bannerView.downloadButton.getState());
                    return;
                }
                return;
            case 1:
                AppListAdapter adapter = (AppListAdapter) this.target;
                ArrayList items = adapter.items;
                if (items.size() > 0) {
                    // The LOCK payload reaches onBindViewHolder, so rows can do a partial rebind;
                    // an empty list skips the notify.
                    adapter.notifyItemRangeChanged(0, items.size(), AppListAdapter.LockHolder.LOCK);
                    return;
                }
                return;
            default:
                AppStoreRepository repository = (AppStoreRepository) this.target;
                repository.executor.execute(repository::reportInstalledPackages);
                return;
        }
    }
}
