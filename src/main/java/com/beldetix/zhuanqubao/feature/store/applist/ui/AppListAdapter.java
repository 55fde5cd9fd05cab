/*
 * Backs a paged RecyclerView list of AppInfo rows whose items are swapped as a whole by
 * replaceItems. Each swap copies the adapter's from value onto the apps, clears the source-tag
 * map, tags every app under one new sequence-based tag, and redraws. Item ids come from appId or
 * package name, and stable ids are switched on. Attaching to a RecyclerView sets a span lookup on
 * grid layouts, subscribes to the installed-apps manager and attaches the scroll helper. Detaching
 * undoes all three and clears download-button bindings on rows still on screen, while
 * onViewRecycled clears them for rows that leave.
 */
package com.beldetix.zhuanqubao.feature.store.applist.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.AppListSpanSizeLookup;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerListCallback;
import com.beldetix.zhuanqubao.core.ui.paging.PagingAdapter;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import dagger.hilt.android.EntryPointAccessors;

import app.store.download.RemoveListenerAction;
import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;

import java.util.HashMap;
import java.util.List;

import app.recycler.snap.SnapScrollHelper;

public final class AppListAdapter extends PagingAdapter<AppInfo, RecyclerView.ViewHolder> {
    public final StoreDownloadHelper downloadHelper = new StoreDownloadHelper();
    /**
     * Maps each app key from buildAppKey to the source tag it was last tagged with; a duplicate
     * key keeps the later tag.
     */
    public final HashMap appSourceTags = new HashMap<>();
    public final SnapScrollHelper impressionTracker = new SnapScrollHelper();
    public AppClickListener itemClickListener;
    /**
     * Handle from the installed-apps manager, held so onDetachedFromRecyclerView can end the
     * subscription; null while not attached.
     */
    public RemoveListenerAction installedAppsSubscription;
    public static final class LockHolder {
        public static final Object LOCK = new Object();
    }

    public String from;
    public String sourcePrefix;
    public String listTag;
    /**
     * Counter behind nextSourceTag; it is never reset, so each replaceItems call gets a tag it has
     * not used before.
     */
    public int sequence;

    public interface AppClickListener {
        void onClick(AppInfo app, int position);
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public TextView appDesc;
        public TextView appTags;
        public View appMetaContainer;
        public TextView appDownloadCount;
        public TextView appSize;
        public StoreDownloadButton appDownload;

        public AppViewHolder(View itemView) {
            super(itemView);
        }
    }

    public AppListAdapter() {
        this.sourcePrefix = "store_list";
        setHasStableIds(true);
    }

    /**
     * A non-blank package name gives "package:versionCode:dspCode", with a null dspCode left
     * empty, so "com.x" at version 5 gives "com.x:5:". A null or blank package name falls back to
     * appId, which may be null.
     */
    public static String buildAppKey(AppInfo app) {
        String packageName = app.getPackageName();
        String dspCode = app.getDspCode();
        if (packageName != null && !packageName.trim().isEmpty()) {
            return packageName + ":" + app.getVersionCode() + ":" + (dspCode != null ? dspCode : "");
        }
        return app.getAppId();
    }

    public final void tagApps(String sourceTag, List<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (app == null) continue;
            String appKey = buildAppKey(app);
            // Apps with no usable key are left untagged.
            if (appKey == null || appKey.trim().isEmpty()) continue;
            appSourceTags.put(appKey, sourceTag);
        }
    }

    public final String nextSourceTag() {
        // Pre-increment, so the first tag is "store_list:1" with the default prefix.
        sequence++;
        return sourcePrefix + ":" + sequence;
    }

    public final void replaceItems(List<AppInfo> apps) {
        applyFrom(apps);
        // Clearing first keeps only keys from the new list in the map.
        appSourceTags.clear();
        tagApps(nextSourceTag(), apps);
        items.clear();
        items.addAll(apps);
        notifyDataSetChanged();
    }

    /** Row click: hands the app and its adapter position to the list's click listener. */
    public final void onAppClick(AppInfo app, AppViewHolder holder) {
        AppClickListener listener = itemClickListener;
        if (listener != null) {
            // The position is read at click time, so it follows moves since binding and can be
            // RecyclerView.NO_POSITION if the row is no longer bound.
            listener.onClick(app, holder.getBindingAdapterPosition());
        }
    }

    public final void applyFrom(List<AppInfo> apps) {
        // A null from leaves each app's own value unchanged; null entries in the list are skipped.
        if (from == null) return;
        for (AppInfo app : apps) {
            if (app != null) {
                app.setFrom(from);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        AppInfo app = getItem(position);
        String key = null;
        // appId is preferred; with appId null and package "com.x", the id is "com.x".hashCode().
        if (app != null && app.getAppId() != null) {
            key = app.getAppId();
        } else if (app != null) {
            key = app.getPackageName();
        }

        // NO_ID when the app is null or has neither appId nor package name.
        return key != null ? key.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
            layoutManager.setSpanSizeLookup(new AppListSpanSizeLookup(this, layoutManager));
        }

        installedAppsSubscription = EntryPointAccessors.fromApplication(
                rv.getContext().getApplicationContext(),
                StoreEntryPoint.class
        ).installedAppsManager().addListener(new BannerListCallback(1, this));

        MultiCallbackAdapter scrollCallback =
                new MultiCallbackAdapter(13, this);

        impressionTracker.attach(rv, this, scrollCallback);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView rv) {
        impressionTracker.detach();
        // Only views currently attached are visited; views already recycled were cleared in
        // onViewRecycled.
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
            if (holder instanceof AppViewHolder) {
                downloadHelper.clearBinding(((AppViewHolder) holder).appDownload);
            }
        }
        if (installedAppsSubscription != null) {
            installedAppsSubscription.onComplete();
            // Nulling the handle makes a repeated detach skip this block.
            installedAppsSubscription = null;
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AppViewHolder) {
            downloadHelper.clearBinding(((AppViewHolder) holder).appDownload);
        }
    }
}
