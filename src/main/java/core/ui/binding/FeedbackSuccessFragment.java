/*
 * Shows the feedback-success screen: createBinding inflates the layout, checks that four required
 * child views exist and wraps the root and confirm button in a ButtonBarBinding; onViewCreated
 * then attaches a click handler to that button.
 */
package core.ui.binding;

import app.binding.common.ButtonBarBinding;
import app.util.SystemUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.m_2;
import com.beldetix.zhuanqubao.core.ui.BindingStateFragment;
import com.quguo.qumiao.R;

public class FeedbackSuccessFragment
        extends BindingStateFragment {

    @Override
    public final androidx.viewbinding.ViewBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // parent itself.
        View view = inflater.inflate(R.layout.fragment_feedback_success, parent, false);
        // Tracks which required view is being looked up, for the error message
        int missingId = R.id.feedbackSuccessConfirm;
        Button button = (Button) SystemUtils.findChildViewById(view, R.id.feedbackSuccessConfirm);
        // Each nested check sets missingId before its lookup, so a failure names the first absent
        // view; e.g. if the icon is absent, the exception reports the icon ID.
        if (button != null) {
            missingId = R.id.feedbackSuccessIcon;
            if ((ImageView) SystemUtils.findChildViewById(view, R.id.feedbackSuccessIcon) != null) {
                missingId = R.id.feedbackSuccessMessage;
                if ((TextView) SystemUtils.findChildViewById(view, R.id.feedbackSuccessMessage) != null) {
                    missingId = R.id.feedbackSuccessTitle;
                    if ((TextView) SystemUtils.findChildViewById(view, R.id.feedbackSuccessTitle) != null) {
                        // Only the root and the button are kept, and the cast requires the layout
                        // root to be a LinearLayout; the icon, message and title are checked but
                        // not stored.
                        return new ButtonBarBinding((LinearLayout) view, button);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ButtonBarBinding) binding()).actionButton.setOnClickListener(new m_2(16, this));
    }
}
