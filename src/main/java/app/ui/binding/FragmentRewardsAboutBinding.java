/*
 * View binding for the about page. It holds views that are already found, so callers reach the
 * company name, app icon, version text and included title bar without lookups. The
 * ConstraintLayout root is what getRoot gives the host to attach.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_rewards_about: the title bar, the app icon, the version and the company name.
 */
public final class FragmentRewardsAboutBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView companyName;
    public final ImageView appIcon;
    public final TitleBarBinding titleBar;
    public final TextView versionText;

    public FragmentRewardsAboutBinding(ConstraintLayout root, TextView companyName, ImageView appIcon,
                                       TitleBarBinding titleBar, TextView versionText) {
        this.root = root;
        this.companyName = companyName;
        this.appIcon = appIcon;
        this.titleBar = titleBar;
        this.versionText = versionText;
    }

    /**
     * Returns the ConstraintLayout itself, so the fragment's view is this root.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
