/*
 * Typed holder for a LinearLayout row and its three child views, plus an int variant. The children
 * are typed only as View.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a row of three views (view_app_comment_action: like, reply, unlike).
 */
public final class ThreeViewBinding implements ViewBinding {
    public final LinearLayout root;
    public final View first;
    public final View second;
    public final View third;
    /**
     * Stored as given; this class neither reads nor checks it.
     */
    public final int variant;

    public ThreeViewBinding(LinearLayout root, View first, View second, View third, int variant) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
