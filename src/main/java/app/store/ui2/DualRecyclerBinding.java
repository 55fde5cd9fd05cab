/*
 * Holds two RecyclerViews, where the primary list is itself the root view.
 */
package app.store.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding whose root is itself a list. */
public final class DualRecyclerBinding implements ViewBinding {
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;

    public DualRecyclerBinding(RecyclerView primaryList, RecyclerView secondaryList) {
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    /**
     * The secondary list is not the root, only the primary one.
     */
    @Override public View getRoot() { return primaryList; }

}
