/*
 * Wraps one inflated layout in a vertical LinearLayout and drives it from three pieces of state:
 * the comment list, the sort/filter pair and the paging flags loadingMore and noMoreData. The
 * owner feeds it through setComments, setSummary and setHasNext. Each of those, like setType, ends
 * in showComments or updateFooter, so the rows, empty view, more button and footer stay in step. A
 * sort or filter change resets the paging flags before the owner is told, and the owner answers
 * with fresh comments. In LIST mode a LoadMoreHelper asks for the next page through
 * requestLoadMore, which holds loadingMore until setComments or setHasNext clears it.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.ui.paging.LoadMoreHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.carousel.spec.CommentItem;
import app.carousel.spec.SizeSpec;
import databinding.CommentListBinding;

/**
 * Comment block of the app detail page (DETAIL: the first few comments and a "more" button) and
 * the full comment list page (LIST: every page, loaded on scroll). Sorting (hot / latest) and
 * the star filter tabs report the pair through the tab-change listener; the owner loads and
 * hands the comments back through setComments / setSummary / setHasNext. Like and unlike on a
 * row go to the comment-action listener, which answers whether it took the action.
 */
public class AppCommentListView extends LinearLayout {

    public enum CommentListType {
        DETAIL,
        LIST
    }

    /** Rows shown in DETAIL mode; the rest are behind the more button. */
    public static final int DETAIL_MAX_ITEMS = 3;
    /**
     * These values reach OnTabChangeListener as sort, and selectSort and updateSortButtons compare
     * against them with equals.
     */
    public static final String SORT_HOT = "HOT";
    public static final String SORT_LATEST = "LATEST";
    /** Star filter of each tab after "all" (filter null). */
    public static final int[] FILTER_STARS = {5, 4, 3, 2, 1};

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public interface OnSubmitClickListener {
        void onSubmitClick();
    }

    public interface OnCommentClickListener {
        void onCommentClick(CommentItem item);
    }

    /**
     * The returned boolean says whether the action was taken; it travels back unchanged through
     * the adapter to the listener set on the row's AppCommentActionView.
     */
    public interface OnCommentActionListener {
        boolean onCommentAction(long commentId, String action, boolean newState);
    }

    /**
     * sort is SORT_HOT or SORT_LATEST; filter is null for all stars, or the star count as a
     * decimal string such as "5".
     */
    public interface OnTabChangeListener {
        void onTabChanged(String sort, String filter);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public final CommentListBinding binding;
    public final CommentAdapter adapter = new CommentAdapter();
    /**
     * Holds every comment the owner handed over; in DETAIL mode the adapter only gets the first
     * DETAIL_MAX_ITEMS of them.
     */
    public final List<CommentItem> comments = new ArrayList<>();
    public LoadMoreHelper loadMoreHelper;

    public CommentListType listType = CommentListType.DETAIL;
    public String sort = SORT_HOT;
    /**
     * A null filter means no star filter, matching tab 0.
     */
    public String filter;
    /**
     * loadingMore stays true from requestLoadMore until setComments or setHasNext; noMoreData
     * follows the last setHasNext and is cleared by any sort or filter change and by retry.
     */
    public boolean loadingMore;
    public boolean noMoreData;
    /** Set while the tabs are built, so building them reports no change. */
    private boolean buildingTabs;

    public OnMoreClickListener onMoreClickListener;
    public OnSubmitClickListener onSubmitClickListener;
    public OnCommentClickListener onCommentClickListener;
    public OnCommentActionListener onCommentActionListener;
    public OnTabChangeListener onTabChangeListener;
    public OnLoadMoreListener onLoadMoreListener;

    public AppCommentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated with attachToRoot false and then added, so root is the layout's
        // own root view; the binding casts it to LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_app_comment_list, this, false);
        addView(root);
        binding = new CommentListBinding((LinearLayout) root,
                root.findViewById(R.id.commentSummaryScore),
                root.findViewById(R.id.commentSummaryStars),
                root.findViewById(R.id.commentSummaryCount),
                root.findViewById(R.id.commentMoreButton),
                root.findViewById(R.id.commentInputBar),
                root.findViewById(R.id.commentSubmitButton),
                root.findViewById(R.id.commentSortHot),
                root.findViewById(R.id.commentSortLatest),
                root.findViewById(R.id.commentFilterTabs),
                root.findViewById(R.id.commentRecycler),
                root.findViewById(R.id.commentEmpty),
                root.findViewById(R.id.commentRetry),
                root.findViewById(R.id.commentFooter));
        binding.summaryStars.setIndicator(true);

        binding.commentRecycler.setLayoutManager(new LinearLayoutManager(context));
        binding.commentRecycler.setAdapter(adapter);
        adapter.onItemClickListener = item -> {
            if (onCommentClickListener != null) {
                onCommentClickListener.onCommentClick(item);
            }
        };
        // A missing listener counts as not handled, so the row gets false.
        adapter.onActionListener = (commentId, action, newState) ->
                onCommentActionListener != null && onCommentActionListener.onCommentAction(commentId, action, newState);

        // The same button opens the full list in DETAIL mode and starts a new comment in LIST
        // mode; setActionButtonText lets the owner relabel it to match.
        binding.moreButton.setOnClickListener(v -> {
            if (listType == CommentListType.DETAIL) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreClick();
                }
            } else if (onSubmitClickListener != null) {
                onSubmitClickListener.onSubmitClick();
            }
        });
        View.OnClickListener submit = v -> {
            if (onSubmitClickListener != null) {
                onSubmitClickListener.onSubmitClick();
            }
        };
        binding.inputBar.setOnClickListener(submit);
        binding.submitButton.setOnClickListener(submit);
        binding.sortHotButton.setOnClickListener(v -> selectSort(SORT_HOT));
        binding.sortLatestButton.setOnClickListener(v -> selectSort(SORT_LATEST));
        // Retry sends the current sort and filter again, which also hides the retry button and
        // resets paging.
        binding.retryButton.setOnClickListener(v -> notifyTabChanged());

        // While buildingTabs is set, and with the listener only added after the loop, building the
        // six tabs reports nothing. The "all" tab starts selected, which matches a null filter.
        buildingTabs = true;
        TabLayout tabs = binding.filterTabs;
        tabs.addTab(tabs.newTab().setText(R.string.store_comment_filter_all), true);
        for (int star : FILTER_STARS) {
            tabs.addTab(tabs.newTab().setText(context.getString(R.string.store_comment_filter_star, star)), false);
        }
        buildingTabs = false;
        // Positions 0 to 5 become a filter through selectTab; reselecting the current tab sends
        // nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Draws the starting state: HOT is highlighted, and the footer is hidden because the list
        // starts empty in DETAIL mode.
        updateSortButtons();
        updateFooter();
    }

    // ── Setup ─────────────────────────────────────────────────────────────

    public void setType(CommentListType type) {
        listType = type;
        // LIST creates a single LoadMoreHelper on the recycler, whose condition mirrors the guard
        // in requestLoadMore; repeated LIST calls keep the helper they already have. DETAIL
        // detaches and drops it, so only LIST ever pages.
        if (type == CommentListType.LIST) {
            if (loadMoreHelper == null) {
                loadMoreHelper = new LoadMoreHelper(binding.commentRecycler, this::requestLoadMore,
                        () -> !loadingMore && !noMoreData && onLoadMoreListener != null);
            }
        } else if (loadMoreHelper != null) {
            loadMoreHelper.detach();
            loadMoreHelper = null;
        }
        // Reapplies the DETAIL cut, or shows every row, for the new type.
        showComments();
    }

    public void setActionButtonText(int resId) {
        binding.moreButton.setText(resId);
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        onMoreClickListener = listener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        onSubmitClickListener = listener;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        onCommentClickListener = listener;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        onCommentActionListener = listener;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    // ── Data ──────────────────────────────────────────────────────────────

    public void setComments(List<CommentItem> items) {
        // Replaces the whole list rather than appending to it, so a paging owner must pass earlier
        // pages again; null leaves the list empty.
        comments.clear();
        if (items != null) {
            comments.addAll(items);
        }
        // Any delivered list ends the page load that is in flight.
        loadingMore = false;
        showComments();
    }

    public void setSummary(@NonNull SizeSpec summary) {
        // Locale.US keeps a dot as the decimal mark; for example, a ratio of 3.96 shows as "4.0".
        binding.summaryScore.setText(String.format(Locale.US, "%.1f", summary.ratio));
        binding.summaryStars.setRating(summary.ratio);
        binding.summaryCount.setText(getContext().getString(R.string.store_comment_summary_count, summary.count));
    }

    public void setHasNext(boolean hasNext) {
        // hasNext false marks the end, so the footer shows the no-more text and the helper's
        // condition stops further requests.
        noMoreData = !hasNext;
        loadingMore = false;
        updateFooter();
    }

    private void showComments() {
        // DETAIL cuts the list to the first three: 5 comments give 3 rows, and 2 comments give 2.
        // subList is a view backed by comments, so it is copied before the adapter receives it.
        List<CommentItem> shown = listType == CommentListType.DETAIL && comments.size() > DETAIL_MAX_ITEMS
                ? new ArrayList<>(comments.subList(0, DETAIL_MAX_ITEMS))
                : new ArrayList<>(comments);
        adapter.setItems(shown);
        // The empty view follows all comments, not just the shown rows. The more button hides only
        // when DETAIL has nothing to show; in LIST it stays visible as the write-comment button.
        binding.emptyView.setVisibility(comments.isEmpty() ? VISIBLE : GONE);
        binding.moreButton.setVisibility(listType == CommentListType.DETAIL && comments.isEmpty() ? GONE : VISIBLE);
        updateFooter();
    }

    // ── Sort / filter / paging ────────────────────────────────────────────

    public void selectSort(String newSort) {
        // Repeated taps on the active sort send nothing.
        if (newSort.equals(sort)) {
            return;
        }
        sort = newSort;
        updateSortButtons();
        notifyTabChanged();
    }

    /** Tab 0 is every comment (filter null); tab n filters on FILTER_STARS[n - 1] stars. */
    public void selectTab(int position) {
        if (buildingTabs) {
            return;
        }
        // Out-of-range positions fall back to all. For example, position 2 gives FILTER_STARS[1] =
        // 4, so filter becomes "4".
        String newFilter = position <= 0 || position > FILTER_STARS.length
                ? null : String.valueOf(FILTER_STARS[position - 1]);
        // This is null-aware equality, so a tap that leaves the filter unchanged reports nothing.
        if (newFilter == null ? filter == null : newFilter.equals(filter)) {
            return;
        }
        filter = newFilter;
        notifyTabChanged();
    }

    private void notifyTabChanged() {
        // Each new query starts from its first page, so the paging flags are reset and retry is
        // hidden before the owner reloads.
        noMoreData = false;
        loadingMore = false;
        binding.retryButton.setVisibility(GONE);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(sort, filter);
        }
    }

    private void requestLoadMore() {
        // The helper may call this many times while the user scrolls; only one page request runs
        // until setComments or setHasNext clears loadingMore.
        if (loadingMore || noMoreData || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        updateFooter();
        onLoadMoreListener.onLoadMore();
    }

    private void updateSortButtons() {
        binding.sortHotButton.setSelected(SORT_HOT.equals(sort));
        binding.sortLatestButton.setSelected(SORT_LATEST.equals(sort));
    }

    private void updateFooter() {
        // The footer only appears for a non-empty LIST. It hides when neither flag is set, and the
        // loading text wins while a page is in flight.
        if (listType != CommentListType.LIST || comments.isEmpty()) {
            binding.footerText.setVisibility(GONE);
            return;
        }
        binding.footerText.setVisibility(loadingMore || noMoreData ? VISIBLE : GONE);
        binding.footerText.setText(loadingMore ? R.string.store_comment_loading_more : R.string.store_comment_no_more);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Calls cancel on the helper's loader when the view leaves the window; the helper itself
        // is kept.
        if (loadMoreHelper != null) {
            loadMoreHelper.loader.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ── Rows ──────────────────────────────────────────────────────────────

    public static final class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        public final ArrayList<CommentItem> items = new ArrayList<>();
        public OnCommentClickListener onItemClickListener;
        public OnCommentActionListener onActionListener;

        /**
         * Diffs the old rows against newItems using the CommentDiffCallback rules. It then swaps
         * in the new contents before dispatching, because the adapter must already hold the new
         * list when RecyclerView receives the updates.
         */
        public void setItems(List<CommentItem> newItems) {
            final List<CommentItem> old = new ArrayList<>(items);
            final CommentDiffCallback diff = new CommentDiffCallback();
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return old.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPos, int newPos) {
                    return diff.areItemsTheSame(old.get(oldPos), newItems.get(newPos));
                }

                @Override
                public boolean areContentsTheSame(int oldPos, int newPos) {
                    return diff.areContentsTheSame(old.get(oldPos), newItems.get(newPos));
                }
            });
            items.clear();
            items.addAll(newItems);
            result.dispatchUpdatesTo(this);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            CommentItem item = items.get(position);
            // Null text fields bind as empty strings, so a recycled row never keeps the previous
            // comment's text.
            holder.name.setText(item.userName == null ? "" : item.userName);
            holder.date.setText(item.date == null ? "" : item.date);
            holder.version.setText(item.version == null ? "" : item.version);
            holder.content.setText(item.content == null ? "" : item.content);
            holder.stars.setRating(item.rating);
            // The placeholder shows while the avatar loads and also stands in for a failed or
            // missing avatar.
            Glide.with(holder.avatar)
                    .load(item.avatar)
                    .placeholder(R.drawable.bg_recommend_placeholder)
                    .error(R.drawable.bg_recommend_placeholder)
                    .into(holder.avatar);
            holder.actions.likeCount = item.likeCount;
            holder.actions.unlikeCount = item.unlikeCount;
            holder.actions.replyCount = item.replyCount;
            holder.actions.setReaction(item.reaction);
            // Both listeners are rebound on every bind and capture this item, so a recycled holder
            // reports the comment it now shows.
            holder.actions.setOnActionListener((action, selected) ->
                    onActionListener != null && onActionListener.onCommentAction(item.id, action, selected));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onCommentClick(item);
                }
            });
        }
    }

    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView date;
        public final RatingStarBar stars;
        public final TextView version;
        public final TextView content;
        public final AppCommentActionView actions;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.commentItemAvatar);
            name = itemView.findViewById(R.id.commentItemName);
            date = itemView.findViewById(R.id.commentItemDate);
            stars = itemView.findViewById(R.id.commentItemStars);
            version = itemView.findViewById(R.id.commentItemVersion);
            content = itemView.findViewById(R.id.commentItemContent);
            actions = itemView.findViewById(R.id.commentItemActions);
            stars.setIndicator(true);
        }
    }
}
