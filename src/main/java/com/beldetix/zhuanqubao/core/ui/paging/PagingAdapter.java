/*
 * Base RecyclerView adapter holding a list of data items plus, when the footer state is not
 * HIDDEN, one footer row after the last item that shows a loading or error view. setItems replaces
 * the data and sends ranged change, insert and remove notifications. setFooterState inserts,
 * removes or rebinds the footer row, and PagingStateHolder drives it through that method. Item
 * rows are inflated and bound as app list entries, using the source tag, list tag, download helper
 * and click handler of this adapter as an AppListAdapter.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;
import com.quguo.qumiao.R;

import app.util.FileSizeFormatter;
import util.FormatUtils;
import util.TagUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PagingAdapter：分页列表适配器（内置尾部加载/错误状态）。
 */
public abstract class PagingAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer row exists only when footerState is not HIDDEN, and then it always sits at
     * position items.size().
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public final ArrayList<T> items = new ArrayList<>();
    public final int footerLayoutRes;
    public FooterState footerState = FooterState.HIDDEN;
    /**
     * Read at bind time, so a new retry action applies only to footers bound afterwards.
     */
    @Nullable public Runnable footerRetry;

    public PagingAdapter() {
        this.footerLayoutRes = R.layout.item_footer_paging;
        setHasStableIds(false);
    }

    @Override
    public final int getItemCount() {
        // Example: 20 items with a LOADING footer report 21 rows; with HIDDEN they report 20, and
        // position 20 is the footer only in the first case.
        int extra = footerState != FooterState.HIDDEN ? 1 : 0;
        return items.size() + extra;
    }

    @Override
    public final int getItemViewType(int position) {
        if (footerState != FooterState.HIDDEN && position == items.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(footerLayoutRes, parent, false);
            return new FooterViewHolder(itemView);
        }
        // 应用列表条目
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list_type_info, parent, false);
        // Item views are looked up once here and kept on the holder, so binding needs no further
        // findViewById calls.
        AppListAdapter.AppViewHolder holder = new AppListAdapter.AppViewHolder(itemView);
        holder.appIcon = itemView.findViewById(R.id.appIcon);
        holder.appName = itemView.findViewById(R.id.appName);
        holder.appDesc = itemView.findViewById(R.id.appDesc);
        holder.appTags = itemView.findViewById(R.id.appTags);
        holder.appMetaContainer = itemView.findViewById(R.id.appMetaContainer);
        holder.appDownloadCount = itemView.findViewById(R.id.appDownloadCount);
        holder.appSize = itemView.findViewById(R.id.appSize);
        holder.appDownload = itemView.findViewById(R.id.appDownload);
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
            return;
        }
        // Binding reads from, listTag, downloadHelper and onAppClick from this adapter viewed as
        // an AppListAdapter.
        AppListAdapter appListAdapter = (AppListAdapter) this;
        if (holder instanceof AppListAdapter.AppViewHolder) {
            AppInfo info = appListAdapter.getItem(position);
            // getItem returns null for positions outside items, and then nothing is bound.
            if (info != null) {
                AppListAdapter.AppViewHolder appHolder = (AppListAdapter.AppViewHolder) holder;
                View itemView = appHolder.itemView;
                View metaContainer = appHolder.appMetaContainer;
                TextView tagsView = appHolder.appTags;
                TextView descView = appHolder.appDesc;
                Context context = itemView.getContext();
                String from = appListAdapter.from;
                if (from != null) {
                    info.setFrom(from);
                }
                // A row counts as a light game if either the whole list is tagged lightgame or the
                // item's own type is.
                boolean isLightGame = "lightgame".equals(appListAdapter.listTag)
                        || "lightgame".equals(info.getType());
                appHolder.appName.setText(info.getAppName());
                descView.setText(TextUtils.isEmpty(info.getContent()) ? "" : info.getContent());
                appHolder.appDownloadCount.setText(FormatUtils.formatDownloadCount(context, info.getDownloadCount()));
                appHolder.appSize.setText(FileSizeFormatter.formatSizeString(info.getSize()));
                Glide.with(context)
                        .load(info.getIconUrl())
                        .placeholder(R.drawable.bg_recommend_placeholder)
                        .error(R.drawable.bg_recommend_placeholder)
                        .centerCrop()
                        .into(appHolder.appIcon);
                // Both branches set the visibility of the meta container and of the tags view,
                // because holders are recycled between light-game and normal rows.
                if (isLightGame) {
                    metaContainer.setVisibility(View.GONE);
                    String tags = TagUtils.formatTags(info.getTags());
                    if (tags == null) {
                        tagsView.setVisibility(View.GONE);
                    } else {
                        tagsView.setText(tags);
                        tagsView.setVisibility(View.VISIBLE);
                    }
                } else {
                    metaContainer.setVisibility(View.VISIBLE);
                    tagsView.setVisibility(View.GONE);
                }
                descView.setMinLines(1);
                descView.setMaxLines(1);
                descView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                appListAdapter.downloadHelper.bindButton(appHolder.appDownload, info);
                // A new listener per bind captures this row's info, so a recycled holder never
                // opens the previous item.
                itemView.setOnClickListener(view -> appListAdapter.onAppClick(info, appHolder));
            }
        }
    }

    public final T getItem(int position) {
        // Returns null for negative positions and for positions at or past items.size(), the
        // footer position included.
        return 0 <= position && position < items.size() ? items.get(position) : null;
    }

    /**
     * 覆盖所有数据。
     */
    public final void setItems(@NonNull List<T> newItems) {
        // Notifications come from the old and new sizes only, not from item identity: the shared
        // prefix is reported changed, and the size difference is reported as inserted or removed
        // at the end of the data, ahead of the footer. Example: 5 old and 8 new items give
        // CHANGE(0,5) then INSERT(5,3); 8 old and 3 new give CHANGE(0,3) then REMOVE(3,5); 0 and 0
        // give none.
        int oldItemCount = items.size();
        items.clear();
        items.addAll(newItems);
        int newItemCount = items.size();

        ArrayList<PagingChange> changes = new ArrayList<>(2);
        
        int min = Math.min(oldItemCount, newItemCount);
        if (min > 0) {
            changes.add(new PagingChange(ChangeType.CHANGE, 0, min));
        }
        
        if (newItemCount > oldItemCount) {
            changes.add(new PagingChange(ChangeType.INSERT, oldItemCount, newItemCount - oldItemCount));
        } else if (newItemCount < oldItemCount) {
            changes.add(new PagingChange(ChangeType.REMOVE, newItemCount, oldItemCount - newItemCount));
        }
        
        for (PagingChange c : changes) {
            switch (c.type) {
                case INSERT: notifyItemRangeInserted(c.position, c.count); break;
                
                case REMOVE: notifyItemRangeRemoved(c.position, c.count); break;
                
                case CHANGE:
                    notifyItemRangeChanged(c.position, c.count, null); 
                    break;
            }
        }
    }

    /** 更新尾部加载状态（LOADING/ERROR/HIDDEN）。 */
    public final void setFooterState(FooterState state) {
        FooterState prev = footerState;
        if (state == prev) {
            return;
        }

        boolean prevVisible = prev != FooterState.HIDDEN;
        boolean nextVisible = state != FooterState.HIDDEN;
        int footerPos = items.size();

        // The state is stored before notifying, so getItemCount and getItemViewType already report
        // the new footer when RecyclerView handles the notification.
        footerState = state;

        // Hidden to visible inserts the row, visible to hidden removes it, and LOADING to ERROR or
        // back only rebinds it; hidden to hidden never gets here because equal states return
        // early.
        if (!prevVisible && nextVisible) {
            notifyItemRangeInserted(footerPos, 1);
        } else if (prevVisible && !nextVisible) {
            notifyItemRangeRemoved(footerPos, 1);
        } else if (prevVisible) {
            notifyItemChanged(footerPos);
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        FooterState state = footerState;
        Runnable retry = footerRetry;

        View loadingView = holder.loadingView;
        View errorView = holder.errorView;

        loadingView.setVisibility(state == FooterState.LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == FooterState.ERROR ? View.VISIBLE : View.GONE);

        // The listener is cleared in every other case, so a footer reused after an error keeps no
        // stale retry.
        if (state == FooterState.ERROR && retry != null) {
            errorView.setOnClickListener(v -> retry.run());
        } else {
            errorView.setOnClickListener(null);
        }
    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public final View loadingView;
        public final View errorView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.footerLoading);
            errorView = itemView.findViewById(R.id.footerError);
        }
    }
}
