/*
 * Holds three untyped values; getRoot casts rootLayout to LinearLayout, so rootLayout must be one
 * or getRoot throws ClassCastException, while firstChild and secondChild may hold any type.
 */
package app.binding.page;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class GenericLayoutBinding implements ViewBinding {
    public final Object rootLayout;
    public final Object firstChild;
    public final Object secondChild;

    public GenericLayoutBinding(Object rootLayout, Object firstChild, Object secondChild) {
        this.rootLayout = rootLayout;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
    }

    @Override
    public View getRoot() {
        return (LinearLayout) rootLayout;
    }
}
