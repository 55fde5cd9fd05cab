/*
 * Holds a FrameLayout root and the RecyclerView inside it; getRoot returns the frame.
 */
package app.store.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding with a frame root holding a list. */
public final class FrameRecyclerBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    /**
     * List placed inside the frame root.
     */
    public final RecyclerView listView;

    public FrameRecyclerBinding(FrameLayout rootLayout, RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.listView = listView;
    }

    @Override public View getRoot() { return rootLayout; }

}
