/*
 * Shows the newbie revive dialog. It is a non-cancelable window, centred and then raised by a
 * dimension offset, with title and subtitle filled from the day-index and total-amount arguments.
 * Both buttons act through the owner field, which other code sets. Watching loads a reward ad for
 * the home fragment. Giving up reports a failed restart and finishes the revive. The owner is
 * cleared when the view is destroyed and both buttons null-check it, so once it is cleared the
 * buttons only close the dialog.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quguo.qumiao.R;

/**
 * 新手期复活弹窗。
 */
public class NewbieReviveDialogFragment extends DialogFragment {

    /**
     * Not saved in arguments or instance state, so a recreated fragment starts with null here
     * until it is set again.
     */
    public RewardsHomeFragment.ReviveDialogOwner owner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close it; the user has to choose one of the two
        // buttons.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_newbie_revive, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give day 0 and an empty amount text instead of failing.
        int dayIdx = args != null ? args.getInt("day_idx", 0) : 0;
        String totalAmountText = args != null ? args.getString("total_amount_text", "") : "";

        // These views are not null-checked, so a layout without these ids fails with
        // NullPointerException when the texts or listeners are set.
        TextView tvTitle = view.findViewById(R.id.revive_title);
        TextView tvSubtitle = view.findViewById(R.id.revive_subtitle);
        View watchBtn = view.findViewById(R.id.revive_watch_btn);
        View giveUpBtn = view.findViewById(R.id.revive_giveup_btn);

        tvTitle.setText(getString(R.string.rewards_newbie_revive_title, dayIdx));
        tvSubtitle.setText(getString(R.string.rewards_newbie_revive_subtitle, totalAmountText));

        watchBtn.setOnClickListener(new ReviveWatchClickListener(this));
        giveUpBtn.setOnClickListener(v -> {
            // Giving up reports the restart as failed and ends the revive; the dialog closes
            // either way.
            RewardsHomeFragment.ReviveDialogOwner current = owner;
            if (current != null) {
                RewardsHomeFragment fragment = current.fragment;
                // The failed restart is reported first, and only then does finishRevive end the
                // revive on the fragment.
                RewardsHomeFragment.getReviveHandler(fragment).reportRestart("failed");
                RewardsHomeFragment.finishRevive(fragment);
            }
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                // Done in onStart because the dialog's window exists only once the dialog has been
                // created.
                lp.gravity = Gravity.CENTER;
                // 居中后再向上偏移
                lp.y = -getResources().getDimensionPixelSize(R.dimen.rewards_newbie_dialog_offset_y);
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is cleared, button handlers that still run only dismiss, and the dialog no
        // longer holds the home fragment.
        owner = null;
    }

}
