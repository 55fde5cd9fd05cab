/*
 * Ties a linear-layout root, a name text view and a nested title bar binding together; getRoot
 * returns the outer layout, and the title bar's views are reached through titleBar rather than
 * this root.
 */
package app.binding.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.common.TitleBarBinding;

import androidx.viewbinding.ViewBinding;

public final class HeaderBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView nameText;
    public final TitleBarBinding titleBar;

    public HeaderBinding(LinearLayout rootLayout, TextView nameText, TitleBarBinding titleBar) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
