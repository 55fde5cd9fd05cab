/*
 * Bundles the views of a dialog with a title, an edit field and a confirm button under a
 * linear-layout root, which getRoot returns.
 */
package app.binding.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class InputDialogBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final Button confirmButton;
    public final EditText inputField;
    public final TextView titleText;

    /**
     * Arguments run title, input, button, which is not the field order, so callers must match this
     * signature by position.
     */
    public InputDialogBinding(LinearLayout rootLayout, TextView titleText, EditText inputField, Button confirmButton) {
        this.rootLayout = rootLayout;
        this.confirmButton = confirmButton;
        this.inputField = inputField;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
