/*
 * Handles a tap on one milestone card. A claimable milestone is claimed through the home fragment;
 * otherwise a non-empty hint is shown in a popup above the card. The popup is built by hand from a
 * measured text bubble with an arrow view beneath it. It is kept within the screen margins
 * horizontally while the arrow stays over the card's centre. It shares state with the binder,
 * which dismisses any earlier popup and stores the new one in popupWindow.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quguo.qumiao.R;

import uimodel.MilestoneState;

public final class MilestoneHintClickListener implements View.OnClickListener
{
    public final NewbieRewardsBinder presenter;
    public final MilestoneState.Milestone item;
    public final FrameLayout anchor;

    public MilestoneHintClickListener(NewbieRewardsBinder presenter, MilestoneState.Milestone item, FrameLayout anchor)
    {
        this.presenter = presenter;
        this.item = item;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v)
    {
        MilestoneState.Milestone item = this.item;
        boolean claimable = item.claimable;
        String hint = item.hint;
        NewbieRewardsBinder presenter = this.presenter;
        // Claiming takes precedence, so a claimable milestone never shows its hint.
        if (claimable)
        {
            RewardsHomeFragment.claimMilestone(presenter.listener.fragment, item);
            return;
        }
        // With an empty hint the tap does nothing; a null hint would throw here.
        if (!hint.isEmpty())
        {
            // The earlier popup is closed first, so repeated taps do not stack hint popups.
            presenter.dismissPopup();
            View anchor = this.anchor;
            Context context = anchor.getContext();
            Resources resources = context.getResources();
            TextView hintView = new TextView(context);
            hintView.setText(hint);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            hintView.setBackground(ContextCompat.getDrawable(context, R.drawable.rewards_newbie_milestone_hint_bg));
            int paddingHorizontal = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_padding_horizontal);
            int paddingVertical = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_padding_vertical);
            hintView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            // Unspecified measure specs give the text's natural single-pass size, with no width
            // limit. That width and height then fix the popup and arrow geometry below.
            hintView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int hintWidth = hintView.getMeasuredWidth();
            int hintHeight = hintView.getMeasuredHeight();
            int arrowWidth = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_arrow_width);
            int arrowHeight = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_arrow_height);
            int arrowOverlap = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_arrow_overlap);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int anchorCenterX = anchor.getWidth() / 2 + location[0];
            int anchorTop = location[1];
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Used to clamp popupX. Example: a 1080 px screen, a 32 px margin and a 300 px bubble.
            // A card centred at x = 100 gives 100 − 150 = −50, which is raised to 32. A card
            // centred at 1000 gives 850, which is lowered to 1080 − 300 − 32 = 748.
            int screenMargin = resources.getDimensionPixelSize(R.dimen.rewards_newbie_milestone_hint_screen_margin);
            // 弹层水平方向限制在屏幕边距内，箭头对准锚点中心
            int popupX = Math.max(screenMargin,
                    Math.min(anchorCenterX - hintWidth / 2, displayMetrics.widthPixels - hintWidth - screenMargin));
            // The arrow offset is measured from the popup's left edge. Continuing the example with
            // a 24 px arrow: centre 100 and popupX 32 give 100 − 32 − 12 = 56. The result is
            // clamped to 0..hintWidth − arrowWidth, so the arrow stays under the bubble.
            int arrowLeft = Math.max(0, Math.min(anchorCenterX - popupX - arrowWidth / 2, hintWidth - arrowWidth));
            ViewGroup container = new FrameLayout(context);
            FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(hintWidth, hintHeight);
            hintParams.gravity = Gravity.TOP | Gravity.START;
            container.addView(hintView, hintParams);
            View arrow = new View(context);
            arrow.setBackground(ContextCompat.getDrawable(context, R.drawable.rewards_newbie_milestone_hint_arrow));
            FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
            arrowParams.gravity = Gravity.TOP | Gravity.START;
            // The arrow starts arrowOverlap pixels above the bubble's bottom edge so the two
            // overlap. For that reason the popup height subtracts the overlap once.
            arrowParams.topMargin = hintHeight - arrowOverlap;
            arrowParams.leftMargin = arrowLeft;
            container.addView(arrow, arrowParams);
            int popupHeight = hintHeight + arrowHeight - arrowOverlap;
            // Focusable, so the popup takes input. The transparent background drawable and the
            // outside-touchable flag let a touch outside close it.
            PopupWindow popup = new PopupWindow(container, hintWidth, popupHeight, true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setElevation(resources.getDimension(R.dimen.rewards_newbie_milestone_hint_elevation));
            // Positioned in screen coordinates with its bottom on the card's top edge, at y =
            // anchorTop − popupHeight. For a card near the top of the screen this value can be
            // negative.
            popup.showAtLocation(presenter.views.root, Gravity.NO_GRAVITY, popupX, anchorTop - popupHeight);
            // Stored so that the next dismissPopup call on the binder can close it.
            presenter.popupWindow = popup;
        }
    }
}
