/*
 * Typed holder, with no lookup logic, for the feedback thread screen: a LinearLayout root and the
 * RecyclerView of messages. getRoot returns that root.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_feedback_detail: the message list of one thread.
 */
public final class FragmentFeedbackDetailBinding implements ViewBinding {
    public final LinearLayout root;
    public final RecyclerView feedbackDetailList;

    public FragmentFeedbackDetailBinding(LinearLayout root, RecyclerView feedbackDetailList) {
        this.root = root;
        this.feedbackDetailList = feedbackDetailList;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
