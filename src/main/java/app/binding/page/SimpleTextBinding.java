/*
 * Pairs a linear-layout root with a single text view inside it; getRoot returns the layout, and
 * the text is set through textView.
 */
package app.binding.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SimpleTextBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView textView;

    public SimpleTextBinding(LinearLayout rootLayout, TextView textView) {
        this.rootLayout = rootLayout;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
