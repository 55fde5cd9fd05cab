/*
 * Pairs a linear-layout root with the recycler view inside it; getRoot returns the layout, so list
 * setup goes through recyclerView while attaching uses the root.
 */
package app.binding.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListLayoutBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final RecyclerView recyclerView;

    public ListLayoutBinding(LinearLayout rootLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
