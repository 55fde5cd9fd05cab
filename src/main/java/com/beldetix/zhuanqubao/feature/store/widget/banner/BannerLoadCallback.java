/*
 * Forwards each install report to StoreBannerView.onPackageInstalled for the held banner, passing
 * only the package name and dropping the version code, dsp values and tag id.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import app.store.download.InstallTracker;

public final class BannerLoadCallback implements InstallTracker.InstallReportListener {
    public final StoreBannerView bannerView;

    public BannerLoadCallback(StoreBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public final void onInstallReport(String packageName, int versionCode, String dspParams, String dspCode, String tagId) {
        StoreBannerView.onPackageInstalled(this.bannerView, packageName);
    }
}
