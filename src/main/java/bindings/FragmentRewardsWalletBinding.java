/*
 * Typed holder for the wallet page's root LinearLayout and its two TextViews, history and title;
 * getRoot returns the root.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding for fragment_wallet (built by RewardsWalletFragment.createBinding): the history line and the title. */
public final class FragmentRewardsWalletBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView walletHistory;
    public final TextView walletTitle;

    /**
     * After the root, the parameters are alphabetical by field name, so the history view comes
     * before the title.
     */
    public FragmentRewardsWalletBinding(LinearLayout rootView, TextView walletHistory, TextView walletTitle) {
        this.rootView = rootView;
        this.walletHistory = walletHistory;
        this.walletTitle = walletTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
