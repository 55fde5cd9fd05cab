/*
 * Holds a frame-layout root, a linear layout inside it and a recycler view, all passed in already
 * found; getRoot returns the frame layout, so the inner linear layout is never the view that gets
 * attached.
 */
package app.binding.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class FrameListBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;

    public FrameListBinding(FrameLayout rootLayout, LinearLayout contentLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
