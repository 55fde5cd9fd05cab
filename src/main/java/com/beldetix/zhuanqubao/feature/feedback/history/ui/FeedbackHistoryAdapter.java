/*
 * Shows feedback threads as swipe-to-reveal rows, where a foreground layer slides left over a
 * delete button whose width always matches the part that is revealed. setItems replaces the
 * backing list and redraws everything. onBindViewHolder fills the content, time and unread badge,
 * and puts back the swipe state only for the one row at selectedPosition. Each view holder owns at
 * most one running ValueAnimator, and both binding and animateSwipe cancel it first, so two
 * animations never write the same row's translation. Row taps go to a RewardsClickHandler built
 * from the holder and its item.
 */
package com.beldetix.zhuanqubao.feature.feedback.history.ui;

import app.checks.ViewFinder;
import app.task.EventBuilderProvider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.quguo.qumiao.R;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsClickHandler;

import databinding.ItemFeedbackHistoryBinding;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackHistoryAdapter extends RecyclerView.Adapter {
    /** Opens a thread's detail when its row is tapped. */
    public OnItemClickListener onItemClickListener;
    /**
     * Holds only non-null FeedbackThreadItem objects, because setItems filters out nulls; the list
     * is raw, so every read casts.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Distance the selected row is swiped open: its foreground sits at -swipeOffset and the delete
     * button is swipeOffset wide.
     */
    public float swipeOffset;
    /**
     * -1 marks no open row, since no adapter position equals it.
     */
    public int selectedPosition = -1;

    public final class FeedbackItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView deleteButton;
        public final ConstraintLayout foreground;
        public final TextView contentText;
        public final TextView timeText;
        public final TextView unreadBadge;
        /**
         * Null when idle; the end and cancel listeners clear it so later binds and swipes can tell
         * that nothing is running.
         */
        public ValueAnimator swipeAnimator;
        /** The adapter whose click listener a tap on this row reaches (RewardsClickHandler kind 1). */
        public final FeedbackHistoryAdapter adapter = FeedbackHistoryAdapter.this;

        public FeedbackItemViewHolder(ItemFeedbackHistoryBinding binding) {
            super(binding.root);
            this.deleteButton = binding.feedbackDelete;
            this.foreground = binding.feedbackItemForeground;
            this.contentText = binding.feedbackContent;
            this.timeText = binding.feedbackTime;
            this.unreadBadge = binding.feedbackUnreadBadge;
        }

        /**
         * offset is the target translationX, negative to reveal the button; for example, going
         * from 0 to -120 moves over 180 ms while the button grows from 0 to 120. If the foreground
         * is already at offset, no animator is created and only the button width is synced.
         */
        public final void animateSwipe(float offset) {
            ValueAnimator valueAnimator = this.swipeAnimator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
                this.swipeAnimator = null;
            }
            float translationX = this.foreground.getTranslationX();
            if (translationX == offset) {
                setDeleteButtonWidth(-offset);
                return;
            }
            ValueAnimator animator = ValueAnimator.ofFloat(translationX, offset);
            this.swipeAnimator = animator;
            animator.setDuration(180L);
            this.swipeAnimator.setInterpolator(new DecelerateInterpolator());
            this.swipeAnimator.addUpdateListener(animation -> {
                // The foreground follows the animated offset, and the delete button keeps its
                // width equal to the revealed part.
                float value = (Float) animation.getAnimatedValue();
                this.foreground.setTranslationX(value);
                setDeleteButtonWidth(-value);
            });
            this.swipeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    // Clears the field only while it still points to this animator, so a late
                    // callback from a replaced animator leaves the newer one in place.
                    if (FeedbackItemViewHolder.this.swipeAnimator == animator) {
                        FeedbackItemViewHolder.this.swipeAnimator = null;
                    }
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                    if (FeedbackItemViewHolder.this.swipeAnimator == animator) {
                        FeedbackItemViewHolder.this.swipeAnimator = null;
                    }
                }
            });
            this.swipeAnimator.start();
        }

        /**
         * Rounds and clamps to zero, so a width of -3.4 gives 0 and the button becomes GONE (8),
         * while 47.6 gives 48 and the button stays VISIBLE (0). The layout is only set again when
         * the pixel width actually changes.
         */
        public final void setDeleteButtonWidth(float width) {
            int i = 0;
            int pxWidth = Math.max(0, Math.round(width));
            ViewGroup.LayoutParams layoutParams = this.deleteButton.getLayoutParams();
            if (layoutParams.width != pxWidth) {
                layoutParams.width = pxWidth;
                this.deleteButton.setLayoutParams(layoutParams);
            }
            TextView com = this.deleteButton;
            if (pxWidth <= 0) {
                i = 8;
            }
            com.setVisibility(i);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled holder may still be animating a row it showed before, so that animation is
        // stopped before new data and a new translation are applied.
        FeedbackItemViewHolder viewHolder = (FeedbackItemViewHolder) holder;
        ValueAnimator valueAnimator = viewHolder.swipeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            viewHolder.swipeAnimator = null;
        }
        FeedbackThreadItem item = (FeedbackThreadItem) this.items.get(position);
        TextView textView = viewHolder.contentText;
        String a = item.getContent();
        if (a == null) {
            a = "";
        }
        textView.setText(a);
        TextView k = viewHolder.timeText;
        String c2 = item.getLastMessageAt();
        String formattedTime = "";
        // lastMessageAt rules: null or blank shows nothing, a positive number is formatted, zero or a
        // negative number shows nothing, and text that is not a number is shown unchanged.
        if (c2 != null && !c2.trim().isEmpty()) {
            try {
                // Only the blank check trims, so text such as " 12 " fails parsing and is shown
                // with its spaces.
                long timestamp = Long.parseLong(c2);
                if (timestamp > 0) {
                    formattedTime = EventBuilderProvider.formatTime(timestamp);
                }
            } catch (NumberFormatException ignored) {
                formattedTime = c2;
            }
        }
        k.setText(formattedTime);
        int unreadCount = item.getUnreadForUser();
        // The badge shows the exact count and is GONE when the count is zero or negative.
        if (unreadCount > 0) {
            viewHolder.unreadBadge.setVisibility(0);
            viewHolder.unreadBadge.setText(String.valueOf(unreadCount));
        } else {
            viewHolder.unreadBadge.setVisibility(8);
        }
        // A new handler is created on each bind so the tap carries the item now bound, not the one
        // from an earlier position.
        viewHolder.itemView.setOnClickListener(new RewardsClickHandler(viewHolder, 1, item));
        // Holders are reused, so every other row is reset to closed; with swipeOffset 120 and
        // selectedPosition 3, row 3 gets translation -120 and a 120-wide button, and all other
        // rows get 0.
        float offset = position == this.selectedPosition ? -this.swipeOffset : 0.0f;
        viewHolder.foreground.setTranslationX(offset);
        viewHolder.setDeleteButtonWidth(position == this.selectedPosition ? this.swipeOffset : 0.0f);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_history, parent, false);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.feedbackAvatar;
        // Checks the children in a fixed order and throws a NullPointerException naming the first
        // one missing; the avatar is required to be present, but it is not kept in the binding.
        if (ViewFinder.findChildViewById(view, R.id.feedbackAvatar) != null) {
            missingId = R.id.feedbackContent;
            TextView content = (TextView) ViewFinder.findChildViewById(view, R.id.feedbackContent);
            if (content != null) {
                missingId = R.id.feedbackDelete;
                TextView delete = (TextView) ViewFinder.findChildViewById(view, R.id.feedbackDelete);
                if (delete != null) {
                    missingId = R.id.feedbackDivider;
                    View divider = ViewFinder.findChildViewById(view, R.id.feedbackDivider);
                    if (divider != null) {
                        missingId = R.id.feedbackItemForeground;
                        ConstraintLayout foreground = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.feedbackItemForeground);
                        if (foreground != null) {
                            missingId = R.id.feedbackTime;
                            TextView time = (TextView) ViewFinder.findChildViewById(view, R.id.feedbackTime);
                            if (time != null) {
                                missingId = R.id.feedbackUnreadBadge;
                                TextView badge = (TextView) ViewFinder.findChildViewById(view, R.id.feedbackUnreadBadge);
                                if (badge != null) {
                                    // The inflated root must be a FrameLayout, otherwise this cast
                                    // throws.
                                    ItemFeedbackHistoryBinding binding = new ItemFeedbackHistoryBinding((FrameLayout) view, content, delete, divider, foreground, time, badge);
                                    return new FeedbackItemViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns null for out-of-range positions instead of throwing.
     */
    public final FeedbackThreadItem getItem(int position) {
        if (position >= 0 && position < this.items.size()) {
            return (FeedbackThreadItem) this.items.get(position);
        }
        return null;
    }

    /**
     * newItems must not be null; null entries are skipped, so positions refer to the filtered
     * list. selectedPosition and swipeOffset are not reset here.
     */
    public final void setItems(List<FeedbackThreadItem> newItems) {
        this.items.clear();
        for (FeedbackThreadItem item : newItems) {
            if (item != null) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(FeedbackThreadItem item);
    }
}
