package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quguo.qumiao.R;

import ixdatra.IxdaTraItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Short-drama cards: cover, title and episode count. In the drama list (Mode.LIST) a card takes
 * the height of its loaded cover (staggered grid); in the store's recommend row and the mine
 * lists the cover keeps the 3:4 default.
 */
public class IxdaTraAdapter extends ListAdapter<IxdaTraItem, IxdaTraAdapter.IxdaTraItemHolder> {

    /** Height / width of a cover before its image is known. */
    private static final float DEFAULT_ASPECT_RATIO = 4f / 3f;

    public enum Mode {
        LIST,
        RECOMMEND,
        MINE
    }

    /** Called with the row's item and its adapter position. */
    public interface OnItemListener {
        void onItem(IxdaTraItem item, int position);
    }

    public final Mode mode;
    @Nullable
    public OnItemListener onItemClickListener;
    /** Called each time a card is attached to the window; the caller drops repeats. */
    @Nullable
    public OnItemListener onItemExposeListener;

    public IxdaTraAdapter() {
        this(Mode.LIST);
    }

    public IxdaTraAdapter(Mode mode) {
        super(new ItemDiff());
        this.mode = mode;
    }

    /** Replaces the shown items with a copy of the given list. */
    public void setItems(@Nullable List<IxdaTraItem> items) {
        submitList(items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    @NonNull
    @Override
    public IxdaTraItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ixdatra_card, parent, false);
        // In a horizontal row (the recommend section, the Mine lists) a card takes a fixed width, so
        // several show side by side; the grids keep the column's width.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            view.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.media_card_row_width);
        }
        return new IxdaTraItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IxdaTraItemHolder holder, int position) {
        IxdaTraItem item = getItem(position);
        holder.coverTag = item.coverTag;
        holder.titleView.setText(item.title);
        holder.episodesView.setText(holder.itemView.getResources()
                .getString(R.string.ixdatra_episode_count, item.episodeCount));
        applyAspectRatioToViews(holder, item);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItem(getItem(adapterPosition), adapterPosition);
            }
        });
        loadCover(holder, item);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull IxdaTraItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getBindingAdapterPosition();
        if (onItemExposeListener != null && position != RecyclerView.NO_POSITION) {
            onItemExposeListener.onItem(getItem(position), position);
        }
    }

    /** Sizes the cover from the item's ratio (list mode) or the 3:4 default. */
    public void applyAspectRatioToViews(@NonNull IxdaTraItemHolder holder, @NonNull IxdaTraItem item) {
        // The holder may show another item by the time a posted resize runs.
        if (!TextUtils.equals(holder.coverTag, item.coverTag)) {
            return;
        }
        float ratio = mode == Mode.LIST && item.aspectRatio > 0f ? item.aspectRatio : DEFAULT_ASPECT_RATIO;
        int width = holder.coverView.getWidth();
        if (width <= 0) {
            // Not laid out yet: size it after the first layout pass.
            holder.coverView.post(() -> {
                if (holder.coverView.getWidth() > 0) {
                    applyAspectRatioToViews(holder, item);
                }
            });
            return;
        }
        ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
        int height = Math.round(width * ratio);
        if (params.height != height) {
            params.height = height;
            holder.coverView.setLayoutParams(params);
        }
    }

    private void loadCover(IxdaTraItemHolder holder, IxdaTraItem item) {
        holder.coverView.setImageDrawable(null);
        if (TextUtils.isEmpty(item.coverUrl)) {
            return;
        }
        CoverLoadCallback callback = new CoverLoadCallback(this, holder, item);
        Glide.with(holder.coverView)
                .load(item.coverUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!TextUtils.equals(holder.coverTag, item.coverTag)) {
                            return;
                        }
                        holder.coverView.setImageDrawable(resource);
                        if (mode == Mode.LIST) {
                            callback.onResourceReady(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        callback.onLoadCleared();
                    }
                });
    }

    public static final class IxdaTraItemHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView episodesView;
        /** coverTag of the item bound last. */
        public String coverTag;

        public IxdaTraItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ixdatraCardCover);
            titleView = itemView.findViewById(R.id.ixdatraCardTitle);
            episodesView = itemView.findViewById(R.id.ixdatraCardEpisodes);
        }
    }

    static final class ItemDiff extends DiffUtil.ItemCallback<IxdaTraItem> {
        @Override
        public boolean areItemsTheSame(@NonNull IxdaTraItem oldItem, @NonNull IxdaTraItem newItem) {
            return TextUtils.equals(oldItem.id, newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull IxdaTraItem oldItem, @NonNull IxdaTraItem newItem) {
            return TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.coverUrl, newItem.coverUrl)
                    && oldItem.episodeCount == newItem.episodeCount
                    && oldItem.playIndex == newItem.playIndex;
        }
    }
}
