/*
 * Holds a LinearLayout root and the TitleBarBinding of an included layout; getRoot returns the
 * linear layout.
 */
package app.store.ui2;

import android.view.View;
import android.widget.LinearLayout;

import app.binding.common.TitleBarBinding;
import androidx.viewbinding.ViewBinding;

/** View binding with a linear root holding an included binding. */
public final class SectionBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    /**
     * Binding of the included title bar, kept as a nested binding rather than as single views.
     */
    public final TitleBarBinding contentBinding;

    public SectionBinding(LinearLayout rootLayout, TitleBarBinding contentBinding) {
        this.rootLayout = rootLayout;
        this.contentBinding = contentBinding;
    }

    @Override public View getRoot() { return rootLayout; }

}
