/*
 * Shows a welcome dialog with a reward amount read from its arguments and two buttons, claim and
 * give up, whose clicks are routed through shared listener classes by case number. The screen that
 * shows it supplies the two Runnables, and onStart sizes the window once the dialog is showing.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quguo.qumiao.R;
import observers.DelegatingClickListener;
import observers.UiClickListener;

public class NewbieWelcomeDialogFragment extends DialogFragment {

    public cc.DialogNewbieWelcomeBinding binding;

    public androidx.room.b_2 viewModelHolder;

    /** Set by the showing screen; the claim button runs it after dismissing. */
    public Runnable goEarnAction;

    /** Set by the showing screen; the give-up button runs it after dismissing. */
    public Runnable dismissAction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps do not close the dialog, so it ends through its buttons or
        // from code.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_newbie_welcome, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments, or a missing "amount_text" key, give an empty amount.
        String amountText = args != null ? args.getString("amount_text", "") : "";

        TextView welcomeAmount = view.findViewById(R.id.welcome_amount);
        TextView welcomeClaimBtn = view.findViewById(R.id.welcome_claim_btn);
        TextView welcomeGiveupBtn = view.findViewById(R.id.welcome_giveup_btn);

        welcomeAmount.setText(amountText);

        // Each button uses a shared listener class that picks its behaviour from the case number:
        // 5 for claim, 3 for give up.
        welcomeClaimBtn.setOnClickListener(new UiClickListener(5, this));

        welcomeGiveupBtn.setOnClickListener(new DelegatingClickListener(3, this));
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Window sizing happens when the dialog starts; it is skipped if there is no dialog or
        // window.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 85% of the screen width, so 1080 pixels gives 918.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // A negative y with centre gravity lifts the dialog above the middle by the offset
            // dimension.
            params.y = -getResources()
                    .getDimensionPixelSize(R.dimen.rewards_newbie_dialog_offset_y);
            window.setAttributes(params);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped together with the view.
        viewModelHolder = null;
        binding = null;
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }
}
