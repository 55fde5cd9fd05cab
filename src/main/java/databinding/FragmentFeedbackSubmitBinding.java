/*
 * Holds the feedback entry form: the EditText the user types into, the counter TextView and the
 * submit button, all under a LinearLayout root that getRoot returns. The constructor only stores
 * them, so keeping the counter in step with the input is left to the caller.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_feedback_submit: the input, its counter and the submit button.
 */
public final class FragmentFeedbackSubmitBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView feedbackCount;
    public final EditText feedbackInput;
    public final Button feedbackSubmitButton;

    public FragmentFeedbackSubmitBinding(LinearLayout root, TextView feedbackCount, EditText feedbackInput,
                                         Button feedbackSubmitButton) {
        this.root = root;
        this.feedbackCount = feedbackCount;
        this.feedbackInput = feedbackInput;
        this.feedbackSubmitButton = feedbackSubmitButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
