/*
 * Keeps the inflated LinearLayout and its confirm button together; the constructor only stores the
 * two references, and getRoot returns that same LinearLayout as a plain View.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_feedback_success: only its confirm button is used.
 */
public final class FeedbackSuccessBinding implements ViewBinding {
    public final LinearLayout root;
    public final Button confirmButton;

    public FeedbackSuccessBinding(LinearLayout root, Button confirmButton) {
        this.root = root;
        this.confirmButton = confirmButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
