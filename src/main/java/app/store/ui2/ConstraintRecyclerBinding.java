/*
 * Holds a ConstraintLayout root and the RecyclerView inside it; getRoot returns the constraint
 * layout.
 */
package app.store.ui2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding with a constraint root holding a list. */
public final class ConstraintRecyclerBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    /**
     * List placed inside the constraint root.
     */
    public final RecyclerView listView;

    public ConstraintRecyclerBinding(ConstraintLayout rootLayout, RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.listView = listView;
    }

    @Override public View getRoot() { return rootLayout; }

}
