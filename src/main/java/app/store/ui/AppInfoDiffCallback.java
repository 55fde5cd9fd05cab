/*
 * DiffUtil rules for AppInfo lists: two items are the same item when their app ids match. Their
 * contents match when every field the row displays or depends on is equal.
 */
package app.store.ui;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public final class AppInfoDiffCallback extends DiffUtil.ItemCallback<AppInfo> {

    @Override
    public boolean areContentsTheSame(AppInfo oldItem, AppInfo newItem) {
        // String fields are compared with TextUtils.equals, which treats two nulls as equal. A
        // change in any listed field, such as the download count going from 10 to 11, makes the
        // row rebind.
        return TextUtils.equals(oldItem.getAppName(), newItem.getAppName())
            && TextUtils.equals(oldItem.getIconUrl(), newItem.getIconUrl())
            && TextUtils.equals(oldItem.getContent(), newItem.getContent())
            && TextUtils.equals(oldItem.getSize(), newItem.getSize())
            && oldItem.getDownloadCount() == newItem.getDownloadCount()
            && oldItem.isNeedUpdate() == newItem.isNeedUpdate()
            && oldItem.isInstalled() == newItem.isInstalled();
    }

    @Override
    public boolean areItemsTheSame(AppInfo oldItem, AppInfo newItem) {
        // An item with a null app id never matches anything, not even an item with the same
        // fields, so DiffUtil handles it as a removal plus an insertion.
        return oldItem.getAppId() != null && oldItem.getAppId().equals(newItem.getAppId());
    }
}
