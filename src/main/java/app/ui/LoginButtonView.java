/*
 * A frame layout that presents one login option: it forwards appearance and input settings to its
 * inner button and keeps the login method in state for the click handler to read.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.quguo.qumiao.R;

import app.config.LoginMethod;

public final class LoginButtonView extends FrameLayout {

    /**
     * Null until assigned by the caller; while null, a click on this view does nothing.
     */
    public LoginMethod state;
    public MaterialButton button;

    public void setIcon(int iconId) {
        // Zero means no icon, so the button's icon is cleared. Any other id is loaded as a
        // resource, with padding taken from a dimension resource.
        if (iconId != 0) {
            this.button.setIconResource(iconId);
            this.button.setIconGravity(2);
            this.button.setIconPadding(getResources().getDimensionPixelSize(R.dimen.auth_login_button_icon_padding));
            return;
        }
        this.button.setIcon(null);
    }

    public void setText(String text) {
        this.button.setText(text);
    }

    public void setButtonEnabled(boolean enabled) {
        this.button.setEnabled(enabled);
    }

    public void setButtonOnTouchListener(View.OnTouchListener listener) {
        this.button.setOnTouchListener(listener);
    }

    public void setButtonLongClickable(boolean isLongClickable) {
        this.button.setLongClickable(isLongClickable);
    }

    public LoginButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The setters all act on this one button, which fills the frame.
        button = new MaterialButton(context);
        addView(button, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
