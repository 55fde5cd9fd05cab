/*
 * Wraps a linear-layout root together with the title bar binding placed inside it; getRoot returns
 * the outer layout, and the title bar's own views stay reachable through titleBar.
 */
package app.binding.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class TitleBarContainerBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TitleBarBinding titleBar;

    public TitleBarContainerBinding(LinearLayout rootLayout, TitleBarBinding titleBar) {
        this.rootLayout = rootLayout;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
