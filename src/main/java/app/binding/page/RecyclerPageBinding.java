/*
 * Holds a page whose frame-layout root contains top and bottom linear layouts, a recycler view and
 * a nested title bar binding; getRoot returns the frame layout.
 */
package app.binding.page;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.common.TitleBarBinding;

import androidx.viewbinding.ViewBinding;

public final class RecyclerPageBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomLayout;
    public final TitleBarBinding titleBar;
    public final LinearLayout topLayout;

    /**
     * Arguments run top layout, recycler view, bottom layout, title bar, which differs from the
     * field order, so follow this signature when building one.
     */
    public RecyclerPageBinding(FrameLayout rootLayout, LinearLayout topLayout, RecyclerView recyclerView, LinearLayout bottomLayout, TitleBarBinding titleBar) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.recyclerView = recyclerView;
        this.bottomLayout = bottomLayout;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
