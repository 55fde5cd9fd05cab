/*
 * Non-cancellable dialog that explains why cash-out is blocked. The "restriction" argument picks
 * one of two sets of icon and texts. The primary button sends the choice to the parent
 * FragmentManager as the "cashout_restriction_dialog_result" result and then dismisses. onStart
 * gives the window a fixed width and a transparent background.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quguo.qumiao.R;

import restriction.CashoutRestriction;

public class RewardsCashoutRestrictionDialog extends DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not dismiss it, so the user leaves only through a
        // button.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_rewards_cashout_restriction, container, false);
        Bundle bundle = getArguments();
        // Only the exact name ACCOUNT_RISK selects the risk variant. No arguments, a missing key
        // or any other string all fall back to PERMISSION.
        CashoutRestriction restriction = CashoutRestriction.ACCOUNT_RISK.name().equals(bundle != null ? bundle.getString("restriction") : null) ? CashoutRestriction.ACCOUNT_RISK : CashoutRestriction.PERMISSION;
        ImageView imageView = (ImageView) inflate.findViewById(R.id.rewardsCashoutRestrictionIcon);
        TextView textView = (TextView) inflate.findViewById(R.id.rewardsCashoutRestrictionTitle);
        TextView textView2 = (TextView) inflate.findViewById(R.id.rewardsCashoutRestrictionContent);
        TextView textView3 = (TextView) inflate.findViewById(R.id.rewardsCashoutRestrictionSecondary);
        TextView textView4 = (TextView) inflate.findViewById(R.id.rewardsCashoutRestrictionPrimary);
        if (restriction == CashoutRestriction.PERMISSION) {
            imageView.setImageResource(R.drawable.rewards_cashout_restriction_permission_icon);
            textView.setText(R.string.rewards_cashout_permission_title);
            textView2.setText(R.string.rewards_cashout_permission_content);
            textView4.setText(R.string.rewards_cashout_permission_primary);
        } else {
            imageView.setImageResource(R.drawable.rewards_cashout_restriction_risk_icon);
            textView.setText(R.string.rewards_cashout_risk_title);
            textView2.setText(R.string.rewards_cashout_risk_content);
            textView4.setText(R.string.rewards_cashout_risk_primary);
        }
        // The secondary button text is the same for both variants.
        textView3.setText(R.string.rewards_cashout_restriction_secondary);
        textView3.setOnClickListener(new com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher(2, this));
        // The resolved restriction, not the raw argument, goes with the result, so a missing
        // argument is reported as PERMISSION.
        textView4.setOnClickListener(new CashoutActionClickListener(this, 0, restriction));
        return inflate;
    }

    @Override
    public final void onStart() {
        Window window;
        super.onStart();
        Dialog dialog = getDialog();
        // Before the dialog or its window exists there is nothing to style.
        if (dialog == null || (window = dialog.getWindow()) == null) {
            return;
        }
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width comes from a dimension resource; -2 is WRAP_CONTENT, so the height follows the
        // content.
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.rewards_cashout_restriction_dialog_width), -2);
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }
}
