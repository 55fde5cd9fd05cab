/*
 * Holds the views of the get-cash rewards screen, passed in by whoever inflates the layout. The
 * constructor only stores them, and getRoot returns the LinearLayout that holds them all. The
 * title bar is kept as its own nested binding rather than a view, so its views are reached through
 * rewardsGetCashTitlebar.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_rewards_get_cash (built by RewardsGetCashFragment.createBinding): the
 * withdraw button, the balance, the amount options, the rules link and the title bar.
 */
public final class RewardsGetCashBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView rewardsGetCashAction;
    public final TextView rewardsGetCashAmount;
    public final RecyclerView rewardsGetCashOptions;
    public final TextView rewardsGetCashRules;
    /**
     * A nested binding for the included title bar; that bar's view comes from its own getRoot, not
     * from this class.
     */
    public final TitleBarBinding rewardsGetCashTitlebar;

    public RewardsGetCashBinding(LinearLayout rootView, TextView rewardsGetCashAction,
                                 TextView rewardsGetCashAmount, RecyclerView rewardsGetCashOptions,
                                 TextView rewardsGetCashRules, TitleBarBinding rewardsGetCashTitlebar) {
        this.rootView = rootView;
        this.rewardsGetCashAction = rewardsGetCashAction;
        this.rewardsGetCashAmount = rewardsGetCashAmount;
        this.rewardsGetCashOptions = rewardsGetCashOptions;
        this.rewardsGetCashRules = rewardsGetCashRules;
        this.rewardsGetCashTitlebar = rewardsGetCashTitlebar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
