/*
 * Dialog that shows a points reward together with a multiplier, using one of two layouts chosen by
 * the new-user argument. onCreateView finds every required child view, fails fast if one is
 * missing, and builds a CalloutMultipliedBinding. onViewCreated reads points, multiplier and mode
 * from the arguments and binds either the new-user card (glowing multiplier digits and a pre-draw
 * animation starter) or the old-user frame (spanned title and amount). onStart sizes and places
 * the window from the same flag, and onDestroyView stops animations and drops the binding. Every
 * button wired here only dismisses the dialog.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quguo.qumiao.R;

import resources.AppResources;
import databinding.CalloutMultipliedBinding;
import databinding.OldUserBinding;
import app.checks.ViewFinder;
import support.EasingUtils;

/**
 * 弹窗，展示「奖励 × 倍数」的结果。
 * <p>
 * 按用户类型（新/老）分别展示不同的布局与按钮。
 */
public class CalloutRewardMultipliedDialogFragment extends DialogFragment {

    /**
     * These keys are read in both onViewCreated and onStart. Absent arguments fall back to 0
     * points, a multiplier of 0.0 and old-user mode.
     */
    private static final String ARG_POINTS = "arg_points";
    private static final String ARG_MULTIPLIER = "arg_multiplier";
    private static final String ARG_NEW_USER = "arg_new_user";

    /**
     * The binding is non-null only from onCreateView to onDestroyView; showMultiplier and
     * applyGlow dereference it without checks.
     */
    public CalloutMultipliedBinding binding;
    /**
     * If set, onDestroyView cancels this animator and clears it before the binding goes away.
     */
    public ValueAnimator animator;
    /**
     * 上一次通过 {@link #showMultiplier(String)} 显示的倍数文本，用于避免重复设置相同数值。
     */
    public String multiplierText;

    /**
     * 将视图从透明渐显为可见。
     */
    public static void fadeIn(CalloutRewardMultipliedDialogFragment fragment, View view) {
        // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity
        // for a frame; the fade then takes 300 ms.
        view.setAlpha(0.0F);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0F).setDuration(300L).start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        View root = inflater.inflate(R.layout.dialog_callout_reward_multiplied, container, false);

        // Each lookup is required: a missing id throws at once through missingView rather than
        // failing later on a null binding field.
        FrameLayout art = (FrameLayout) ViewFinder.findChildViewById(root, R.id.callout_multiplied_art);
        if (art == null) throw missingView(root, R.id.callout_multiplied_art);
        TextView cashout = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_cashout);
        if (cashout == null) throw missingView(root, R.id.callout_multiplied_cashout);
        FrameLayout hero = (FrameLayout) ViewFinder.findChildViewById(root, R.id.callout_multiplied_hero);
        if (hero == null) throw missingView(root, R.id.callout_multiplied_hero);
        TextView hint = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_hint);
        if (hint == null) throw missingView(root, R.id.callout_multiplied_hint);
        LinearLayout newUserRoot = (LinearLayout) ViewFinder.findChildViewById(root, R.id.callout_multiplied_new_user_root);
        if (newUserRoot == null) throw missingView(root, R.id.callout_multiplied_new_user_root);

        // The four old-user views are searched inside this container, not from the root, and the
        // container itself must be a FrameLayout for the OldUserBinding cast.
        View oldUser = ViewFinder.findChildViewById(root, R.id.callout_multiplied_old_user);
        if (oldUser == null) throw missingView(root, R.id.callout_multiplied_old_user);
        TextView oldUserAmount = (TextView) ViewFinder.findChildViewById(oldUser, R.id.callout_old_user_amount);
        if (oldUserAmount == null) throw missingView(oldUser, R.id.callout_old_user_amount);
        TextView oldUserCashout = (TextView) ViewFinder.findChildViewById(oldUser, R.id.callout_old_user_cashout);
        if (oldUserCashout == null) throw missingView(oldUser, R.id.callout_old_user_cashout);
        TextView oldUserSkip = (TextView) ViewFinder.findChildViewById(oldUser, R.id.callout_old_user_skip);
        if (oldUserSkip == null) throw missingView(oldUser, R.id.callout_old_user_skip);
        TextView oldUserTitle = (TextView) ViewFinder.findChildViewById(oldUser, R.id.callout_old_user_title);
        if (oldUserTitle == null) throw missingView(oldUser, R.id.callout_old_user_title);
        OldUserBinding oldUserBinding = new OldUserBinding((FrameLayout) oldUser,
                oldUserAmount, oldUserCashout, oldUserSkip, oldUserTitle);

        View overflowTop = ViewFinder.findChildViewById(root, R.id.callout_multiplied_overflow_top);
        if (overflowTop == null) throw missingView(root, R.id.callout_multiplied_overflow_top);
        TextView points = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_points);
        if (points == null) throw missingView(root, R.id.callout_multiplied_points);
        LinearLayout pointsRow = (LinearLayout) ViewFinder.findChildViewById(root, R.id.callout_multiplied_points_row);
        if (pointsRow == null) throw missingView(root, R.id.callout_multiplied_points_row);
        TextView skip = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_skip);
        if (skip == null) throw missingView(root, R.id.callout_multiplied_skip);
        TextView slotDecimal = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_slot_decimal);
        if (slotDecimal == null) throw missingView(root, R.id.callout_multiplied_slot_decimal);
        TextView slotInteger = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_slot_integer);
        if (slotInteger == null) throw missingView(root, R.id.callout_multiplied_slot_integer);
        TextView slotUnit = (TextView) ViewFinder.findChildViewById(root, R.id.callout_multiplied_slot_unit);
        if (slotUnit == null) throw missingView(root, R.id.callout_multiplied_slot_unit);

        // The layout's root element must be a FrameLayout, or this cast throws.
        FrameLayout rootLayout = (FrameLayout) root;
        binding = new CalloutMultipliedBinding(rootLayout, art, cashout, hero, hint, newUserRoot,
                oldUserBinding, overflowTop, points, pointsRow, skip, slotDecimal, slotInteger, slotUnit);
        return rootLayout;
    }

    /**
     * 生成缺少必需子视图时抛出的异常。
     */
    private static NullPointerException missingView(View parent, int id) {
        // getResourceName yields the full package:type/name form, so the message names the exact
        // missing view.
        String resourceName = parent.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 允许返回键关闭，点击外部不关闭
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        Bundle args = getArguments();
        // A null bundle and a missing key both give the same defaults.
        int points = args == null ? 0 : args.getInt(ARG_POINTS, 0);
        double multiplier = args == null ? 0.0 : args.getDouble(ARG_MULTIPLIER, 0.0);
        boolean newUserMode = args != null && args.getBoolean(ARG_NEW_USER, false);

        if (newUserMode) {
            bindNewUserMode(view, points, multiplier);
        } else {
            bindOldUserMode(points);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null) return;
        Bundle args = getArguments();
        boolean newUserMode = args != null && args.getBoolean(ARG_NEW_USER, false);
        // The new-user card gets a fixed width and wraps its height, while the old-user frame gets
        // a fixed width and a fixed height.
        window.setLayout(
                newUserMode
                        ? getResources().getDimensionPixelSize(R.dimen.store_callout_multiplied_card_width)
                        : getResources().getDimensionPixelSize(R.dimen.store_callout_old_user_frame_width),
                newUserMode
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : getResources().getDimensionPixelSize(R.dimen.store_callout_old_user_frame_height));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // With CENTER gravity, y offsets from the centre and positive values move down; a 40 px
        // offset gives y = −40, lifting the dialog 40 px above centre.
        lp.y = -getResources().getDimensionPixelSize(newUserMode
                ? R.dimen.store_callout_multiplied_offset_y
                : R.dimen.store_callout_old_user_offset_y);
        window.setAttributes(lp);
    }

    @Override
    public int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    // ---------------------------------------------------------------------
    // 新 / 老用户界面绑定
    // ---------------------------------------------------------------------

    private void bindNewUserMode(View view, int points, double multiplier) {
        // The points integer is formatted into the string resource's placeholder.
        binding.pointsText.setText(getString(R.string.store_callout_multiplied_points_value, points));
        binding.skipButton.setOnClickListener(v -> dismissAllowingStateLoss());
        binding.cashoutButton.setOnClickListener(v -> dismissAllowingStateLoss());

        binding.overflowTop.setVisibility(View.VISIBLE);
        binding.heroFrame.setVisibility(View.VISIBLE);
        binding.artFrame.setVisibility(View.VISIBLE);
        // 倍数数字统一加阴影与渐变
        applyGlow(binding.slotInteger);
        applyGlow(binding.slotDecimal);
        applyGlow(binding.slotUnit);
        // INVISIBLE rather than GONE keeps their space reserved, so showing them later does not
        // reflow the card.
        binding.pointsRow.setVisibility(View.INVISIBLE);
        binding.hintText.setVisibility(View.INVISIBLE);
        // Before any animation runs, the digits show the value EasingUtils produces for progress
        // 0.0 toward the multiplier.
        showMultiplier(EasingUtils.displayValue(EasingUtils.progressValue(0.0, multiplier)));

        // The listener receives this fragment, the root view and the target multiplier, and runs
        // when the view tree is about to draw after layout.
        view.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawAnimationStarter(this, view, multiplier));
    }

    private void bindOldUserMode(int points) {
        // 隐藏新用户布局，显示老用户布局
        binding.newUserRoot.setVisibility(View.GONE);
        binding.oldUserLayout.root.setVisibility(View.VISIBLE);

        android.widget.TextView titleView = binding.oldUserLayout.oldUserTitle;
        String fullTitle = getString(R.string.store_callout_old_user_title, points);
        // 数字部分使用主题金色加粗, 其余文案保持默认样式
        android.text.SpannableStringBuilder titleSpan =
                new android.text.SpannableStringBuilder(fullTitle);
        // A value of −1 means no digit run is open. For a title such as "Got 120 pts", the run
        // opens at index 4 and closes at the space at index 7, styling [4, 7). Each separate run
        // of digits gets its own spans.
        int digitStart = -1;
        for (int i = 0; i < fullTitle.length(); i++) {
            char c = fullTitle.charAt(i);
            boolean isDigitChar = Character.isDigit(c);
            if (isDigitChar) {
                if (digitStart < 0) {
                    digitStart = i;
                }
            } else if (digitStart >= 0) {
                applyTitleDigitSpans(titleSpan, digitStart, i);
                digitStart = -1;
            }
        }
        // This closes a run that reaches the end of the string, since the loop only closes runs on
        // a non-digit character.
        if (digitStart >= 0) {
            applyTitleDigitSpans(titleSpan, digitStart, fullTitle.length());
        }
        titleView.setText(titleSpan);

        // 金额：符号、数字与单位分别使用各自的字号
        android.widget.TextView amountView = binding.oldUserLayout.oldUserAmount;
        // With 50 points, the amount reads sign + "50" + unit, each piece sized by its own
        // dimension resource.
        android.text.SpannableStringBuilder amountSpan =
                new android.text.SpannableStringBuilder();
        appendSizedText(amountSpan,
                getString(R.string.store_callout_old_user_amount_sign),
                R.dimen.store_callout_old_user_amount_sign_text_size);
        appendSizedText(amountSpan,
                String.valueOf(points),
                R.dimen.store_callout_old_user_amount_text_size);
        appendSizedText(amountSpan,
                getString(R.string.store_callout_old_user_amount_unit),
                R.dimen.store_callout_old_user_amount_unit_text_size);
        amountView.setText(amountSpan);

        // 提现按钮
        binding.oldUserLayout.oldUserCashoutBtn.setOnClickListener(v -> dismissAllowingStateLoss());
        // 跳过按钮
        binding.oldUserLayout.oldUserSkipBtn.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    /**
     * 对 title 中 [start, end) 的数字片段应用主题金色前景 + 加粗。
     */
    private void applyTitleDigitSpans(android.text.SpannableStringBuilder span, int start, int end) {
        int color = com.quguo.qumiao.R.color.store_callout_multiplied_points_value;
        android.text.style.ForegroundColorSpan fg =
                new android.text.style.ForegroundColorSpan(
                        AppResources.ColorResolver.resolve(requireContext(), color));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the run from inheriting
        // the colour.
        span.setSpan(fg, start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 追加一段使用指定字号尺寸资源的文本到 span 中。
     */
    public final void appendSizedText(android.text.SpannableStringBuilder span, String text, int dimenId) {
        // The start is taken before appending, so the size span covers only the newly added text.
        int start = span.length();
        span.append(text);
        int size = getResources().getDimensionPixelSize(dimenId);
        span.setSpan(
                new android.text.style.AbsoluteSizeSpan(size),
                start, span.length(),
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Animations are cancelled before the binding is cleared, because the view animations are
        // reached through the binding.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (binding != null) {
            binding.pointsRow.animate().cancel();
            binding.hintText.animate().cancel();
        }
        binding = null;
    }

    /**
     * 按 "." 拆分倍数文本，分别显示整数与小数部分；与上次显示的文本相同时直接返回。
     */
    public final void showMultiplier(String decimalStr) {
        // multiplierText starts as null, so the first call always proceeds. For "2.5", the slots
        // get "2" and "5"; for "3", they get "3" and "". The dot itself is not written, and
        // slotUnit is left unchanged.
        if (decimalStr.equals(multiplierText)) {
            return;
        }
        multiplierText = decimalStr;
        int dotIndex = decimalStr.indexOf('.');
        binding.slotInteger.setText(dotIndex < 0 ? decimalStr : decimalStr.substring(0, dotIndex));
        binding.slotDecimal.setText(
                dotIndex < 0 ? "" : decimalStr.substring(dotIndex + 1));
    }

    /**
     * 为数字设置阴影，并在布局完成后应用渐变色。
     */
    public final void applyGlow(android.widget.TextView tv) {
        // The shadow falls straight down: dx is 0 and only dy comes from the dimension.
        float shadowRadius = getResources().getDimension(R.dimen.store_callout_multiplied_slot_digit_shadow_radius);
        float shadowDy = getResources().getDimension(R.dimen.store_callout_multiplied_slot_digit_shadow_dy);
        int shadowColor = com.quguo.qumiao.R.color.store_callout_multiplied_slot_digit_shadow;
        tv.setShadowLayer(shadowRadius, 0.0F, shadowDy,
                AppResources.ColorResolver.resolve(tv.getContext(), shadowColor));

        int startColor = AppResources.ColorResolver.resolve(tv.getContext(), R.color.store_callout_multiplied_slot_digit_gradient_start);
        int endColor = AppResources.ColorResolver.resolve(tv.getContext(), com.quguo.qumiao.R.color.store_callout_multiplied_slot_digit_gradient_end);

        // 渐变需在布局完成后应用
        tv.post(new GradientTextRunnable(this, tv, startColor, endColor));
    }
}
