package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_feedback_home: the title bar over the container of the feedback pages.
 */
public final class FragmentFeedbackHomeBinding implements ViewBinding {
    public final LinearLayout root;
    public final TitleBarBinding feedbackTitlebar;

    public FragmentFeedbackHomeBinding(LinearLayout root, TitleBarBinding feedbackTitlebar) {
        this.root = root;
        this.feedbackTitlebar = feedbackTitlebar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
