/*
 * Builds and wires the screen shown after feedback is sent. createBinding inflates the layout,
 * checks for four required views, and wraps the root and confirm button in a
 * FeedbackSuccessBinding. onViewCreated then makes that button pop the navigation back stack.
 */
package feedback.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.navigation.Navigation;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;
import com.quguo.qumiao.R;

import databinding.FeedbackSuccessBinding;

public class FeedbackSuccessFragment extends BaseBindingFragment {
    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_feedback_success, container, false);
        // Tracks the id of the first required view that is missing
        int missingId = R.id.feedbackSuccessConfirm;
        Button confirmButton = ViewBindings.findChildViewById(view, R.id.feedbackSuccessConfirm);
        if (confirmButton != null) {
            missingId = R.id.feedbackSuccessIcon;
            // The views are checked in a fixed order (confirm, icon, message, title), so the
            // exception names the first missing one; if only the title is absent, missingId ends
            // as feedbackSuccessTitle.
            if (ViewBindings.findChildViewById(view, R.id.feedbackSuccessIcon) != null) {
                missingId = R.id.feedbackSuccessMessage;
                if (ViewBindings.findChildViewById(view, R.id.feedbackSuccessMessage) != null) {
                    missingId = R.id.feedbackSuccessTitle;
                    if (ViewBindings.findChildViewById(view, R.id.feedbackSuccessTitle) != null) {
                        // Only the confirm button is kept in the binding; the icon, message and
                        // title are required to exist but are not stored. The cast assumes the
                        // layout root is a LinearLayout.
                        return new FeedbackSuccessBinding((LinearLayout) view, confirmButton);
                    }
                }
            }
        }
        // getResourceName returns the full package:type/name form, so the message points at the
        // exact missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Pressing confirm only pops the back stack, returning to whatever destination was below this
     * screen.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FeedbackSuccessBinding) binding()).confirmButton.setOnClickListener(
                v -> Navigation.findNavController(v).popBackStack()
        );
    }
}
