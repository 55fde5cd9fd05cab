package app.work.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quguo.qumiao.R;

import app.checks.ViewFinder;

/**
 * View binding for layout/empty_state: an icon, a message and an action button, used inside list
 * screens when a list has nothing to show.
 */
public final class EmptyStateBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageView iconView;
    public final TextView messageText;
    public final TextView actionButton;

    public EmptyStateBinding(FrameLayout rootView, ImageView iconView, TextView messageText, TextView actionButton) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.messageText = messageText;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static EmptyStateBinding bind(View rootView) {
        // id always holds the id being looked up, so the error names the first missing view.
        int id = R.id.empty_state_icon;
        ImageView iconView = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (iconView != null) {
            id = R.id.empty_state_message;
            TextView messageText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (messageText != null) {
                id = R.id.empty_state_action;
                TextView actionButton = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (actionButton != null) {
                    return new EmptyStateBinding((FrameLayout) rootView, iconView, messageText, actionButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
