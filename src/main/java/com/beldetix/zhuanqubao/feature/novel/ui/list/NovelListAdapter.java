package com.beldetix.zhuanqubao.feature.novel.ui.list;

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

import app.novel.NovelListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Book cards: cover, title and author. In the novel list (Mode.LIST) a card takes the height of
 * its loaded cover (staggered grid); elsewhere the cover keeps the 3:4 default.
 */
public class NovelListAdapter extends ListAdapter<NovelListItem, NovelListAdapter.NovelViewHolder> {

    /** Height / width of a cover before its image is known. */
    private static final float DEFAULT_ASPECT_RATIO = 4f / 3f;

    public enum Mode {
        LIST,
        RECOMMEND,
        MINE
    }

    /** Called with the row's item and its adapter position. */
    public interface OnItemListener {
        void onItem(NovelListItem item, int position);
    }

    public final Mode mode;
    @Nullable
    public OnItemListener onItemClickListener;
    /** Called each time a card is attached to the window; the caller drops repeats. */
    @Nullable
    public OnItemListener onItemExposeListener;

    public NovelListAdapter() {
        this(Mode.LIST);
    }

    public NovelListAdapter(Mode mode) {
        super(new ItemDiff());
        this.mode = mode;
    }

    /** Replaces the shown items with a copy of the given list. */
    public void setItems(@Nullable List<NovelListItem> items) {
        submitList(items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    @NonNull
    @Override
    public NovelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_card, parent, false);
        // In a horizontal row (the recommend section, the Mine lists) a card takes a fixed width, so
        // several show side by side; the grids keep the column's width.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            view.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.media_card_row_width);
        }
        return new NovelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NovelViewHolder holder, int position) {
        NovelListItem item = getItem(position);
        holder.boundNovelId = item.novelId;
        holder.title.setText(item.title);
        holder.author.setText(item.author);
        applyAspectRatio(holder, item);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItem(getItem(adapterPosition), adapterPosition);
            }
        });
        loadCover(holder, item);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NovelViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getBindingAdapterPosition();
        if (onItemExposeListener != null && position != RecyclerView.NO_POSITION) {
            onItemExposeListener.onItem(getItem(position), position);
        }
    }

    /** Sizes the cover from the item's cover ratio (list mode) or the 3:4 default. */
    public void applyAspectRatio(@NonNull NovelViewHolder holder, @NonNull NovelListItem item) {
        // The holder may show another book by the time a posted resize runs.
        if (!TextUtils.equals(holder.boundNovelId, item.novelId)) {
            return;
        }
        float ratio = mode == Mode.LIST && item.aspectRatio > 0f ? item.aspectRatio : DEFAULT_ASPECT_RATIO;
        int width = holder.cover.getWidth();
        if (width <= 0) {
            // Not laid out yet: size it after the first layout pass.
            holder.cover.post(() -> {
                if (holder.cover.getWidth() > 0) {
                    applyAspectRatio(holder, item);
                }
            });
            return;
        }
        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        int height = Math.round(width * ratio);
        if (params.height != height) {
            params.height = height;
            holder.cover.setLayoutParams(params);
        }
    }

    private void loadCover(NovelViewHolder holder, NovelListItem item) {
        holder.cover.setImageDrawable(null);
        String coverUrl = item.novelInfo == null ? null : item.novelInfo.getCoverImage();
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        CoverLoadCallback callback = new CoverLoadCallback(this, holder, item);
        Glide.with(holder.cover)
                .load(coverUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (!TextUtils.equals(holder.boundNovelId, item.novelId)) {
                            return;
                        }
                        holder.cover.setImageDrawable(resource);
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

    public static final class NovelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;
        public final TextView author;
        /** novelId of the item bound last. */
        public String boundNovelId;

        public NovelViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.novelCardCover);
            title = itemView.findViewById(R.id.novelCardTitle);
            author = itemView.findViewById(R.id.novelCardAuthor);
        }
    }

    static final class ItemDiff extends DiffUtil.ItemCallback<NovelListItem> {
        @Override
        public boolean areItemsTheSame(@NonNull NovelListItem oldItem, @NonNull NovelListItem newItem) {
            return TextUtils.equals(oldItem.novelId, newItem.novelId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NovelListItem oldItem, @NonNull NovelListItem newItem) {
            return TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.author, newItem.author)
                    && oldItem.novelInfo == newItem.novelInfo;
        }
    }
}
