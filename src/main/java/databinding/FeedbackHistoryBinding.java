/*
 * Bundles the FrameLayout root with the history list and its empty view, each assigned once in the
 * constructor and exposed as a final field; getRoot returns the root the caller passed in.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_feedback_history: the thread list and the empty view shown instead of it.
 */
public final class FeedbackHistoryBinding implements ViewBinding {
    public final FrameLayout root;
    /**
     * Final, so which of the empty view and the list is visible has to be toggled on the views
     * themselves rather than by reassigning fields.
     */
    public final LinearLayout feedbackHistoryEmpty;
    public final RecyclerView feedbackHistoryList;

    public FeedbackHistoryBinding(FrameLayout root, LinearLayout feedbackHistoryEmpty, RecyclerView feedbackHistoryList) {
        this.root = root;
        this.feedbackHistoryEmpty = feedbackHistoryEmpty;
        this.feedbackHistoryList = feedbackHistoryList;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
