/*
 * Shows recommended apps as rows with an icon, a name and a download button, diffed by
 * AppDiffCallback and given stable ids from appKeyOf. While attached to a RecyclerView it
 * subscribes to installed-app changes through a DataChangeListener. That listener triggers
 * DOWNLOAD_PAYLOAD rebinds, which refresh only the download button. Attaching also starts
 * exposureTracker; detaching stops both and clears the binding of every visible download button.
 * Row clicks go through ItemClickListener kind 0 to clickListener, and a download started when
 * source is "app" also marks the package as a download origin for the newbie task tracker.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.store.download.RemoveListenerAction;
import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;
import app.recycler.snap.SnapScrollHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;
import dwell.NewbieTaskExecutionTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieTaskTracker;

import java.util.List;

import app.checks.CallbackAdapter;

public final class RecommendAppAdapter extends ListAdapter<AppInfo, RecommendAppAdapter.AppViewHolder> {
    /**
     * A plain Object compares by identity, so payloads.contains matches only this exact instance.
     */
    public static final Object DOWNLOAD_PAYLOAD = new Object();
    /** 应用推荐点击来源上下文，也决定是否创建安装来源 */
    public String source;
    /**
     * The handle returned by addListener on attach; detach completes it and sets it to null.
     */
    public RemoveListenerAction installSubscription;
    public OnAppClickListener clickListener;

    /** 点击上报使用的页面标识 */
    public String screenKey = "home_recommend";
    /** Exposure scope of the row (the section batch key the recommend page sets). */
    public String legacyScreenKey = "home_recommend:legacy";
    public final SnapScrollHelper exposureTracker = new SnapScrollHelper();
    public final StoreDownloadHelper downloadHelper = new StoreDownloadHelper();

    public interface OnAppClickListener {
        void onAppClick(AppInfo app, int position);
    }

    @androidx.annotation.Nullable
    public final Runnable createInstallSource(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AppInfo app) {
        // No origin callback is made when app is null, when source is not exactly "app", or when
        // the package name is null or empty. Example: source "game" returns null.
        if (app == null) return null;
        if (!"app".equals(source)) return null; // 仅应用推荐区创建安装来源
        String pkg = app.getPackageName();
        if (pkg == null || pkg.isEmpty()) return null;
        // The application context is captured so the returned runnable holds no reference to the
        // row's activity context.
        Context appContext = context.getApplicationContext();
        return () -> markDownloadOrigin(appContext, pkg);
    }

    /**
     * Runs when a download starts from an app recommend row: the package is registered as a
     * download origin of the newbie download task (download origin, then install, then open).
     */
    static void markDownloadOrigin(Context appContext, String pkg) {
        // The tracker is fetched through the Hilt entry point on each call, and it is notified
        // only if it is a NewbieTaskTracker.
        NewbieTaskExecutionTracker tracker = EntryPointAccessors.fromApplication(appContext, StoreEntryPoint.class)
                .newbieTaskExecutionTracker();
        if (tracker instanceof NewbieTaskTracker) {
            ((NewbieTaskTracker) tracker).onDownloadOriginMarked(pkg);
        }
    }

    public RecommendAppAdapter() {
        // Delegates to the int constructor, which ignores its argument.
        this(0);
    }

    public RecommendAppAdapter(int unused) {
        super(new AppDiffCallback());
        // Must run before any observer registers, because RecyclerView rejects a change to stable
        // ids while the adapter has observers.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Example: app id "123" gives "123".hashCode(), which is 48690. An item with no key gets
        // NO_ID (-1).
        String key = appKeyOf(getItem(position));
        return key != null ? key.hashCode() : RecyclerView.NO_ID;
    }

    @Override
    public void submitList(@Nullable List<AppInfo> list) {
        if (list != null) {
            for (AppInfo app : list) {
                // The passed items are changed in place before diffing, and null entries are
                // skipped; a null list goes straight to ListAdapter, which clears the rows.
                if (app != null) app.setFrom("recommend_section");
            }
        }
        super.submitList(list);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        StoreEntryPoint entry = EntryPointAccessors.fromApplication(rv.getContext().getApplicationContext(), StoreEntryPoint.class);
        // Subscribes through the application-scoped entry point; the handle is kept so that detach
        // can end the subscription.
        installSubscription = entry.installedAppsManager().addListener(new DataChangeListener(this, 0));
        exposureTracker.attach(rv, this, new CallbackAdapter(8, this));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        exposureTracker.detach();
        // Only children still on screen are cleared here, because recycled holders were already
        // cleared in onViewRecycled.
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(i));
            if (holder instanceof AppViewHolder) {
                StoreDownloadHelper.clearBinding(((AppViewHolder) holder).downloadButton);
            }
        }
        if (installSubscription != null) {
            installSubscription.onComplete();
            installSubscription = null;
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The views are looked up once per holder and reused on every bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_app, parent, false);
        AppViewHolder holder = new AppViewHolder(view);
        holder.icon = view.findViewById(R.id.appIcon);
        holder.name = view.findViewById(R.id.appName);
        holder.downloadButton = view.findViewById(R.id.appDownload);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppInfo app = getItem(position);
        Context context = holder.itemView.getContext();
        holder.name.setText(app.getAppName());
        // The same placeholder drawable shows while the icon loads and when the load fails.
        RequestBuilder<Drawable> request = Glide.with(context).load(app.getIconUrl()).placeholder(R.drawable.bg_recommend_placeholder);
        request = request.error(R.drawable.bg_recommend_placeholder);
        request = request.centerCrop();
        request.into(holder.icon);
        // A fresh origin runnable, or null, is passed on each bind, so a change in source takes
        // effect at the next bind.
        downloadHelper.bindWithListeners(holder.downloadButton, app, null, null, createInstallSource(context, app), false, false);
        // The listener captures the app bound now, but it reads the position at click time.
        holder.itemView.setOnClickListener(new ItemClickListener(this, app, holder, 0));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position, @NonNull List payloads) {
        // Any payload list without DOWNLOAD_PAYLOAD gets a full rebind. Example:
        // [DOWNLOAD_PAYLOAD, other] rebinds only the download button, while [other] rebinds name,
        // icon, button and click listener.
        if (payloads.isEmpty() || !payloads.contains(DOWNLOAD_PAYLOAD)) {
            onBindViewHolder(holder, position);
            return;
        }
        AppInfo app = getItem(position);
        Context context = holder.itemView.getContext();
        downloadHelper.bindWithListeners(holder.downloadButton, app, null, null, createInstallSource(context, app), false, false);
    }

    @Override
    public void onViewRecycled(@NonNull AppViewHolder holder) {
        // Clears the button's binding before the holder is reused for another app.
        StoreDownloadHelper.clearBinding(holder.downloadButton);
    }

    @androidx.annotation.Nullable
    public static String appKeyOf(@androidx.annotation.Nullable AppInfo app) {
        // Key order is a non-empty app id, then "pkg:" plus a non-empty package name, then null.
        // Example: no id and package "a.b" gives "pkg:a.b", and the prefix keeps it apart from an
        // id whose text is "a.b".
        if (app == null) return null;
        String id = app.getAppId();
        if (id != null && !id.isEmpty()) return id;
        String pkg = app.getPackageName();
        return (pkg != null && !pkg.isEmpty()) ? ("pkg:" + pkg) : null;
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public StoreDownloadButton downloadButton;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
