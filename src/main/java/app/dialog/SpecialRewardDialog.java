/*
 * Shows a reward dialog in one of two layouts, chosen by the specialTemplate string inside the
 * arg_special_extras bundle. getSpecialTemplate resolves that string and falls back to the simple
 * template; onCreateView and onStart both call it, so the layout and the window size follow the
 * same choice. The reward_ads layout highlights digit runs in the title and shows a coin amount
 * that buildRewardText builds from the extras. The simple layout shows only content and one
 * button. onStart makes the window transparent and sizes and places it for the chosen template.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.dialog2.BaseFlowDialogFragment;

import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.DispatchClickListener;
import com.quguo.qumiao.R;

public class SpecialRewardDialog extends BaseFlowDialogFragment {
    private static final String TEMPLATE_SIMPLE = "simple";
    private static final String TEMPLATE_REWARD_ADS = "reward_ads";
    private static final String KEY_SPECIAL_TEMPLATE = "specialTemplate";
    private static final String KEY_SPECIAL_REWARD_POINTS = "specialRewardPoints";
    private static final String KEY_SPECIAL_NEXT_REWARD_POINTS = "specialNextRewardPoints";
    private static final String KEY_SPECIAL_HAS_NEXT = "specialHasNext";

    /**
     * Builds "+", the amount and the coin unit string as three spanned runs, all in the accent
     * colour and bold. The sign and the unit use the affix size, and the number uses the amount
     * size. For 50 the spans cover 0–1, 1–3 and 3 to the end.
     */
    public final SpannableStringBuilder buildRewardText(int coinAmount) {
        int accentColor = Color.parseColor("#F14A25");
        int affixTextSize = getResources().getDimensionPixelSize(R.dimen.special_reward_affix_text_size);
        int amountTextSize = getResources().getDimensionPixelSize(R.dimen.special_reward_amount_text_size);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("+");
        builder.setSpan(new ForegroundColorSpan(accentColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(affixTextSize), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each run's start is the builder length before its append, so the span ranges stay
        // correct for any digit count.
        int amountStart = builder.length();
        builder.append(String.valueOf(coinAmount));
        int afterAmount = builder.length();
        builder.setSpan(new ForegroundColorSpan(accentColor), amountStart, afterAmount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(amountTextSize), amountStart, afterAmount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), amountStart, afterAmount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int unitStart = builder.length();
        builder.append(getString(R.string.special_dialog_unit_coin));
        int afterUnit = builder.length();
        builder.setSpan(new ForegroundColorSpan(accentColor), unitStart, afterUnit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(affixTextSize), unitStart, afterUnit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), unitStart, afterUnit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public final int getTheme() {
        return R.style.Theme_MoneyAppstore_Dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Bundle args = getArguments();
        // Extras may be absent, and every value read from them then falls back to 0 or false.
        Bundle extras = args != null ? args.getBundle("arg_special_extras") : null;
        String specialTemplate = getSpecialTemplate();
        // Only the exact string reward_ads selects this layout. Any other value, unknown ones
        // included, falls through to the simple layout below.
        if (TEMPLATE_REWARD_ADS.equals(specialTemplate)) {
            view = inflater.inflate(R.layout.dialog_special_reward_ads, container, false);
            TextView titleView = view.findViewById(R.id.title);
            TextView rewardText = view.findViewById(R.id.special_reward_tip);
            TextView rewardNumTextView = view.findViewById(R.id.rewardNum);
            TextView primaryButton = view.findViewById(R.id.confirm);
            TextView secondaryButton = view.findViewById(R.id.cancel);
            String title = args != null ? args.getString("arg_title") : null;
            String message = args != null ? args.getString("arg_content") : null;
            String primary = args != null ? args.getString("arg_primary") : null;
            String secondary = args != null ? args.getString("arg_secondary") : null;
            int rewardPoints = extras != null ? extras.getInt(KEY_SPECIAL_REWARD_POINTS, 0) : 0;
            int nextRewardPoints = extras != null ? extras.getInt(KEY_SPECIAL_NEXT_REWARD_POINTS, 0) : 0;
            boolean hasNext = extras != null && extras.getBoolean(KEY_SPECIAL_HAS_NEXT, false);
            if (titleView != null) {
                if (TextUtils.isEmpty(title)) {
                    // INVISIBLE rather than GONE keeps the view's space, so the layout does not
                    // shift when the title is empty.
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    int accentColor = Color.parseColor("#F14A25");
                    CharSequence formattedTitle;
                    if (TextUtils.isEmpty(title)) {
                        formattedTitle = "";
                    } else {
                        // Highlight every run of digits in the title
                        SpannableStringBuilder builder = new SpannableStringBuilder(title);
                        int index = 0;
                        // Scans left to right. On a digit, the inner loop extends to the end of
                        // the run, one span covers the whole run, and scanning resumes after it.
                        // For "Get 3 more, earn 120" the spans cover "3" and "120".
                        while (index < builder.length()) {
                            char ch = builder.charAt(index);
                            if (Character.isDigit(ch)) {
                                int next = index + 1;
                                while (next < builder.length() && Character.isDigit(builder.charAt(next))) {
                                    next++;
                                }
                                builder.setSpan(new ForegroundColorSpan(accentColor), index, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                index = next;
                            } else {
                                index++;
                            }
                        }
                        formattedTitle = builder;
                    }
                    titleView.setText(formattedTitle);
                }
            }
            if (rewardText != null) {
                if (TextUtils.isEmpty(message)) {
                    rewardText.setVisibility(View.INVISIBLE);
                } else {
                    rewardText.setVisibility(View.VISIBLE);
                    rewardText.setText(message);
                }
            }
            if (rewardNumTextView != null) {
                // When hasNext is set, only nextRewardPoints is considered and rewardPoints is
                // ignored, even when the next amount is 0 and the view is hidden. For example,
                // hasNext true with next 30 and current 50 shows +30. Without hasNext,
                // rewardPoints is shown when it is positive.
                if (hasNext) {
                    if (nextRewardPoints > 0) {
                        rewardNumTextView.setVisibility(View.VISIBLE);
                        rewardNumTextView.setText(buildRewardText(nextRewardPoints));
                    } else {
                        rewardNumTextView.setVisibility(View.INVISIBLE);
                    }
                } else if (rewardPoints > 0) {
                    rewardNumTextView.setVisibility(View.VISIBLE);
                    rewardNumTextView.setText(buildRewardText(rewardPoints));
                } else {
                    rewardNumTextView.setVisibility(View.INVISIBLE);
                }
            }
            // The primary listener is attached only when there is text, so an empty primary leaves
            // an invisible button with no listener.
            if (TextUtils.isEmpty(primary)) {
                primaryButton.setVisibility(View.INVISIBLE);
            } else {
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(primary);
                primaryButton.setOnClickListener(new DispatchClickListener(10, this));
            }
            if (TextUtils.isEmpty(secondary)) {
                secondaryButton.setVisibility(View.INVISIBLE);
            } else {
                secondaryButton.setText(secondary);
                secondaryButton.setVisibility(View.VISIBLE);
            }
            // This listener is attached whether or not the secondary text was empty.
            secondaryButton.setOnClickListener(new ViewClickDispatcher(14, this));
            return view;
        }
        // The simple template reads only content and primary; the title, the secondary text and
        // the point values in the extras are not used.
        view = inflater.inflate(R.layout.dialog_special_simple, container, false);
        TextView contentView = view.findViewById(R.id.special_simple_content);
        TextView primaryButton = view.findViewById(R.id.special_simple_primary);
        String content = args != null ? args.getString("arg_content") : null;
        String primary = args != null ? args.getString("arg_primary") : null;
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.INVISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        if (TextUtils.isEmpty(primary)) {
            primaryButton.setVisibility(View.INVISIBLE);
            return view;
        }
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setText(primary);
        // Uses FragmentClickListener with code 14, while reward_ads uses DispatchClickListener
        // with code 10 for its primary. The action each code triggers is decided in those classes.
        primaryButton.setOnClickListener(new FragmentClickListener(14, this));
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touches cancel the dialog only when the fragment is cancelable.
            dialog.setCanceledOnTouchOutside(isCancelable());
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // On a 1080×1920 display, the simple layout is a centered 1080×1080 square.
                // The reward_ads template is 1080 wide and 1152 tall, placed 288 px from the top.
                boolean isSimpleTemplate = !TEMPLATE_REWARD_ADS.equals(getSpecialTemplate());
                int width = isSimpleTemplate ? displayMetrics.widthPixels : (int) (displayMetrics.widthPixels);
                int height = isSimpleTemplate ? displayMetrics.widthPixels : (int) (displayMetrics.heightPixels * 0.6f);
                window.setLayout(width, height);
                if (isSimpleTemplate) {
                    window.setGravity(Gravity.CENTER);
                } else {
                    int topMargin = (int) (displayMetrics.heightPixels * 0.15f);
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // Because the gravity includes TOP, y is an offset from the top edge.
                    // setAttributes pushes the edited attributes back to the window.
                    window.getAttributes().y = topMargin;
                    window.setAttributes(window.getAttributes());
                }
                // A transparent window background leaves only the inflated layout's own drawables
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public final String getSpecialTemplate() {
        Bundle args = getArguments();
        Bundle extras = args != null ? args.getBundle("arg_special_extras") : null;
        // Missing arguments, a missing extras bundle, a missing key and an empty string all
        // resolve to simple.
        String template = extras != null ? extras.getString(KEY_SPECIAL_TEMPLATE, TEMPLATE_SIMPLE) : TEMPLATE_SIMPLE;
        return TextUtils.isEmpty(template) ? TEMPLATE_SIMPLE : template;
    }
}
