/*
 * Wraps one row of the feedback history list. It holds the FrameLayout root, the ConstraintLayout
 * foreground, the content, time and unread badge TextViews, a divider View and the delete
 * TextView. The constructor only stores the references, and getRoot returns the FrameLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for item_feedback_history: the delete button under a sliding foreground row.
 */
public final class ItemFeedbackHistoryBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView feedbackContent;
    public final TextView feedbackDelete;
    public final View feedbackDivider;
    /**
     * Typed as a ConstraintLayout and kept separate from root, so callers can act on the
     * foreground alone.
     */
    public final ConstraintLayout feedbackItemForeground;
    public final TextView feedbackTime;
    public final TextView feedbackUnreadBadge;

    /**
     * Four parameters are TextViews, so the order must follow the fields: content and delete, then
     * divider and foreground, then time and badge.
     */
    public ItemFeedbackHistoryBinding(FrameLayout root, TextView feedbackContent, TextView feedbackDelete, View feedbackDivider,
                                      ConstraintLayout feedbackItemForeground, TextView feedbackTime, TextView feedbackUnreadBadge) {
        this.root = root;
        this.feedbackContent = feedbackContent;
        this.feedbackDelete = feedbackDelete;
        this.feedbackDivider = feedbackDivider;
        this.feedbackItemForeground = feedbackItemForeground;
        this.feedbackTime = feedbackTime;
        this.feedbackUnreadBadge = feedbackUnreadBadge;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
