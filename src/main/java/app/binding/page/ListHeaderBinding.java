/*
 * Holds a page laid out in a linear layout with a nested title bar, label, value and footer text
 * views and a recycler view; getRoot returns the linear layout.
 */
package app.binding.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.common.TitleBarBinding;

import androidx.viewbinding.ViewBinding;

public final class ListHeaderBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView footerText;
    public final RecyclerView recyclerView;
    public final TextView labelText;
    public final TitleBarBinding titleBar;
    public final TextView valueText;

    /**
     * Arguments go label, value, list, footer, title bar, an order unlike the fields, so pass them
     * by this signature.
     */
    public ListHeaderBinding(LinearLayout rootLayout, TextView labelText, TextView valueText, RecyclerView recyclerView, TextView footerText, TitleBarBinding titleBar) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
