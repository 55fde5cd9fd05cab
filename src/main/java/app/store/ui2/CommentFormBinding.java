/*
 * Holds the views of a comment form, a submit button, a title, a text input and a rating bar, and
 * reports the NestedScrollView as the root.
 */
package app.store.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** View binding for a comment form inside a scroll view. */
public final class CommentFormBinding implements ViewBinding {
    /**
     * Outermost view, returned by getRoot.
     */
    public final NestedScrollView scrollView;
    public final Button submitButton;
    public final TextView titleText;
    /**
     * Field the user types the comment into.
     */
    public final EditText inputText;
    /**
     * Rating entered alongside the comment.
     */
    public final RatingBar ratingBar;

    public CommentFormBinding(
            NestedScrollView scrollView,
            Button submitButton,
            TextView titleText,
            EditText inputText,
            RatingBar ratingBar) {
        this.scrollView = scrollView;
        this.submitButton = submitButton;
        this.titleText = titleText;
        this.inputText = inputText;
        this.ratingBar = ratingBar;
    }

    /**
     * The scroll view is the root, so the whole form scrolls as one unit.
     */
    @Override public View getRoot() { return scrollView; }

}
