/*
 * Pairs the LinearLayout root of the cash-out success page with its continue button and a nested
 * TitleBarBinding. The title bar's own views are reached through that binding rather than through
 * fields here, and getRoot returns rootView.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_cashout_success (built by RewardsCashoutSuccessFragment.createBinding): the
 * continue button and the title bar.
 */
public final class FragmentCashoutSuccessBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView continueButton;
    public final TitleBarBinding titleBar;

    public FragmentCashoutSuccessBinding(LinearLayout rootView, TextView continueButton, TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
