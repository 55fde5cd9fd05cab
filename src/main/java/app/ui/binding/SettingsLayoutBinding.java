/*
 * Settings page binding. It holds the container of each row, the cellular switch, the logout text
 * and the nested title bar, all under one ConstraintLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_rewards_setting: the rows of the settings page and its title bar.
 */
public final class SettingsLayoutBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final LinearLayout aboutContainer;
    /**
     * The cellular row and its Switch are separate fields because they are different views; the
     * checked state is read from cellularSwitch, not from the container.
     */
    public final LinearLayout cellularContainer;
    public final Switch cellularSwitch;
    public final LinearLayout checkUpdateContainer;
    public final LinearLayout feedbackContainer;
    /**
     * Logout is a plain TextView, not a LinearLayout container like the other rows.
     */
    public final TextView logoutText;
    public final LinearLayout privacyContainer;
    public final LinearLayout termsContainer;
    /**
     * A nested binding for the shared title bar, not a View itself.
     */
    public final TitleBarBinding titleBar;

    public SettingsLayoutBinding(ConstraintLayout root, LinearLayout aboutContainer, LinearLayout cellularContainer,
                                 Switch cellularSwitch, LinearLayout checkUpdateContainer,
                                 LinearLayout feedbackContainer, TextView logoutText, LinearLayout privacyContainer,
                                 LinearLayout termsContainer, TitleBarBinding titleBar) {
        this.root = root;
        this.aboutContainer = aboutContainer;
        this.cellularContainer = cellularContainer;
        this.cellularSwitch = cellularSwitch;
        this.checkUpdateContainer = checkUpdateContainer;
        this.feedbackContainer = feedbackContainer;
        this.logoutText = logoutText;
        this.privacyContainer = privacyContainer;
        this.termsContainer = termsContainer;
        this.titleBar = titleBar;
    }

    /**
     * The root is the ConstraintLayout that holds all the rows.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
