/*
 * Shows the cash-out success screen, where the continue button and the back button of a hidden
 * title bar lead to the same navigation. Navigation returns to the rewards home by popping the
 * back stack, but only for a logged-in user; otherwise it asks for login. createBinding inflates
 * the layout and builds the binding by hand, checking each required child view in turn.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import app.checks.ViewFinder;
import app.ui.loading.ViewStateController;

import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.FragmentCashoutSuccessBinding;
import app.binding.common.TitleBarBinding;

/** 提现成功页。 */
@AndroidEntryPoint
public class RewardsCashoutSuccessFragment extends CashoutSuccessFragmentBase<FragmentCashoutSuccessBinding> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set up after super.onViewCreated, and the continue button then gets the
        // same action as the toolbar's back button.
        setupToolbar();
        binding().continueButton.setOnClickListener(v -> navigateToHome());
    }

    private void setupToolbar() {
        ViewStateController vs = new ViewStateController(binding().titleBar);
        vs.setTitle(R.string.rewards_cashout_success_title);
        vs.setBackButton(v -> navigateToHome());
        // The bar is configured and then hidden, so the continue button is the visible way to
        // leave.
        vs.hide();
    }

    private void navigateToHome() {
        if (!isLoggedIn()) {
            // A logged-out user is sent to login instead, and the back stack is left as it is.
            requestLogin(3);
            return;
        }
        // With inclusive set to false, every destination above rewardsHomeFragment is popped and
        // that destination stays on top; if it is not on the stack, nothing is popped.
        NavHostFragment.findNavController(this)
                .popBackStack(R.id.rewardsHomeFragment, false);
    }

    @NonNull
    @Override
    public FragmentCashoutSuccessBinding createBinding(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_cashout_success, container, false);
        // id holds the view being checked, so the exception names the first missing view. For
        // example, if the continue button and desc are found but tip is missing, id is left at the
        // tip ID.
        int id = R.id.rewards_cashout_success_continue;
        TextView continueButton = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_cashout_success_continue);
        if (continueButton != null) {
            id = R.id.rewards_cashout_success_desc;
            if (ViewFinder.findChildViewById(view, R.id.rewards_cashout_success_desc) != null) {
                id = R.id.rewards_cashout_success_tip;
                if (ViewFinder.findChildViewById(view, R.id.rewards_cashout_success_tip) != null) {
                    id = R.id.rewards_cashout_success_titlebar;
                    View titleBarView = ViewFinder.findChildViewById(view, R.id.rewards_cashout_success_titlebar);
                    if (titleBarView != null) {
                        // The title bar gets its own nested binding; desc and tip are only checked
                        // for presence and are not kept in the binding.
                        TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                        return new FragmentCashoutSuccessBinding((LinearLayout) view, continueButton, titleBar);
                    }
                }
            }
        }
        // The ID is turned into its resource name, so the message names the missing view.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
