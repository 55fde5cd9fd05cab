/*
 * Tells a ListAdapter's diff which AppInfo rows are the same app, keyed by
 * RecommendAppAdapter.appKeyOf, and whether a matching row must be redrawn.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public final class AppDiffCallback extends DiffUtil.ItemCallback<AppInfo> {

    @Override
    public final boolean areItemsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
        // An item with no key (empty app id and empty package name) never matches anything, not
        // even another keyless item, so the diff treats it as removed and re-added.
        String oldKey = RecommendAppAdapter.appKeyOf(oldItem);
        return oldKey != null && oldKey.equals(RecommendAppAdapter.appKeyOf(newItem));
    }

    @Override
    public final boolean areContentsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
        // Only these seven fields are compared, and the text fields use TextUtils.equals, so two
        // nulls count as equal.
        return TextUtils.equals(oldItem.getAppName(), newItem.getAppName())
                && TextUtils.equals(oldItem.getIconUrl(), newItem.getIconUrl())
                && TextUtils.equals(oldItem.getContent(), newItem.getContent())
                && TextUtils.equals(oldItem.getSize(), newItem.getSize())
                && oldItem.getDownloadCount() == newItem.getDownloadCount()
                && oldItem.isNeedUpdate() == newItem.isNeedUpdate()
                && oldItem.isInstalled() == newItem.isInstalled();
    }
}
