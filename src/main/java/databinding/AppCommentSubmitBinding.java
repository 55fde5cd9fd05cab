/*
 * Bundles the views of one inflated comment submit page, so callers reach them as public final
 * fields instead of looking each one up by id.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_app_comment_submit: star rating, text, counter and the submit button.
 */
public final class AppCommentSubmitBinding implements ViewBinding {
    public final NestedScrollView root;
    public final Button submitButton;
    public final TextView counter;
    public final EditText input;
    public final RatingBar ratingBar;

    /**
     * Assigns each argument to its field unchanged, with no null check, so a missing view only
     * shows up when a caller uses that field.
     */
    public AppCommentSubmitBinding(NestedScrollView root, Button submitButton, TextView counter,
                                   EditText input, RatingBar ratingBar) {
        this.root = root;
        this.submitButton = submitButton;
        this.counter = counter;
        this.input = input;
        this.ratingBar = ratingBar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
