/*
 * Holds the views of the log upload page under one ConstraintLayout: an editable tag field, the
 * TextView used as the upload button and the nested title bar binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_upload_logcat: the tag field, the upload button and the title bar.
 */
public final class InputDialogBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView uploadLogButton;
    /**
     * An EditText, so its text can be read back as the tag for the upload.
     */
    public final EditText uploadLogTag;
    public final TitleBarBinding toolbarBinding;

    public InputDialogBinding(ConstraintLayout root, TextView uploadLogButton, EditText uploadLogTag,
                              TitleBarBinding toolbarBinding) {
        this.root = root;
        this.uploadLogButton = uploadLogButton;
        this.uploadLogTag = uploadLogTag;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
