/*
 * Compares two AppInfo items in two ways: b treats them as the same entry when
 * RecommendAppAdapter.appKey gives an equal non-null key, and a treats them as equal in content
 * only when seven displayed fields all match.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public final class AppInfoDiffCallback extends androidx.recyclerview.widget.q_2.e_2<AppInfo> {

    public AppInfoDiffCallback() {
    }

    @Override
    public final boolean a(@NonNull AppInfo appInfo, AppInfo appInfo2) {
        AppInfo item = appInfo;
        AppInfo newItem = appInfo2;
        // TextUtils.equals counts two nulls as equal, so items missing the same text still match;
        // the download count and both flags compare by value.
        return TextUtils.equals(item.getAppName(), newItem.getAppName()) && TextUtils.equals(item.getIconUrl(), newItem.getIconUrl()) && TextUtils.equals(item.getContent(), newItem.getContent()) && TextUtils.equals(item.getSize(), newItem.getSize()) && item.getDownloadCount() == newItem.getDownloadCount() && item.isNeedUpdate() == newItem.isNeedUpdate() && item.isInstalled() == newItem.isInstalled();
    }

    @Override
    public final boolean b(@NonNull AppInfo appInfo, AppInfo appInfo2) {
        AppInfo oldItem = appInfo;
        AppInfo newItem = appInfo2;
        String oldKey = RecommendAppAdapter.appKey(oldItem);
        // A null old key never matches, even against a null new key, so keyless items are never
        // paired up.
        return oldKey != null && oldKey.equals(RecommendAppAdapter.appKey(newItem));
    }
}
