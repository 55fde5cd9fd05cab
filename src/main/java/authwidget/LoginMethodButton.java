/*
 * A frame that forwards text, icon, enabled state, long-click and touch handling to its inner
 * MaterialButton, and also holds the login method the button stands for. innerButton must be set
 * before any setter is called, since every setter dereferences it.
 */
package authwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.config.LoginMethod;

import com.google.android.material.button.MaterialButton;

/**
 * One login method of the login sheet: a frame around the MaterialButton inflated from
 * view_login_button, which LoginFragment stores in innerButton.
 */
public class LoginMethodButton extends FrameLayout {
    public MaterialButton innerButton;
    /**
     * Neither read nor written anywhere in this class.
     */
    public LoginMethod method;

    public LoginMethodButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text) {
        innerButton.setText(text);
    }

    /** 0 means no icon. */
    public void setIcon(int iconRes) {
        // Resource id 0 means no icon, matching LoginMethodItem.icon, so setIconResource is never
        // given 0.
        if (iconRes == 0) {
            innerButton.setIcon(null);
        } else {
            innerButton.setIconResource(iconRes);
        }
    }

    public void setButtonEnabled(boolean enabled) {
        innerButton.setEnabled(enabled);
    }

    public void setButtonLongClickable(boolean longClickable) {
        innerButton.setLongClickable(longClickable);
    }

    public void setButtonOnTouchListener(View.OnTouchListener listener) {
        innerButton.setOnTouchListener(listener);
    }
}
