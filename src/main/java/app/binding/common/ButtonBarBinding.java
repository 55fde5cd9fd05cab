/*
 * Groups a linear layout and the button inside it, so callers reach the button directly while
 * getRoot hands back the layout for attaching.
 */
package app.binding.common;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final Button actionButton;

    public ButtonBarBinding(LinearLayout rootLayout, Button actionButton) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
