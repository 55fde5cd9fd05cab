/*
 * Holds a FrameLayout root together with a loading container, a footer and a RecyclerView; getRoot
 * returns the outer frame.
 */
package app.store.ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding with a frame root, a loading container, a footer and a list. */
public final class ListLayoutBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    /**
     * Second FrameLayout, separate from the root, holding the loading view.
     */
    public final FrameLayout loadingContainer;
    /**
     * Footer row shown alongside the list.
     */
    public final LinearLayout footerLayout;
    public final RecyclerView listView;

    public ListLayoutBinding(
            FrameLayout rootLayout,
            FrameLayout loadingContainer,
            LinearLayout footerLayout,
            RecyclerView listView) {
        this.rootLayout = rootLayout;
        this.loadingContainer = loadingContainer;
        this.footerLayout = footerLayout;
        this.listView = listView;
    }

    /**
     * The outer frame, not the loading container, is the root.
     */
    @Override public View getRoot() { return rootLayout; }

}
