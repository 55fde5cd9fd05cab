/*
 * Full-screen coach-mark overlay: it dims the screen with a scrim, cuts a rounded transparent hole
 * over an anchor view, and places a speech bubble with an arrow plus an action button beside that
 * hole. showGuide stores the anchor, texts and placement preference, then requests layout.
 * onLayout maps the anchor into this view, picks above or below, positions bubble and button by
 * hand and stores the geometry in highlight. dispatchDraw paints scrim and hole before the
 * children, and touches no child handles are consumed.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quguo.qumiao.R;

public final class RewardsCashoutGuideView extends FrameLayout {

    public final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * CLEAR mode erases the pixels under the rounded rect, turning that part of the scrim into a
     * see-through hole.
     */
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final LinearLayout bubble;
    public final TextView textView;
    public final TextView tipsView;
    public final ImageView arrowTop;
    public final ImageView arrowBottom;
    public final ImageView closeButton;
    public final TextView actionButton;

    /**
     * Pixel sizes read once in the constructor: the gap between anchor and bubble, the minimum
     * side margin, and the gap between bubble and action button.
     */
    public final int bubbleGap;
    public final int bubbleMargin;
    public final int actionGap;

    public View anchorView;
    /**
     * Hole and placement from the last onLayout. Null means nothing is highlighted and only the
     * scrim is drawn.
     */
    public CashoutGuideHighlight highlight;
    public float cornerRadius;
    public boolean preferAbove;

    public RewardsCashoutGuideView(Context context) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.view_rewards_cashout_guide, this, true);

        bubble = findViewById(R.id.rewards_cashout_guide_bubble);
        textView = findViewById(R.id.rewards_cashout_guide_text);
        tipsView = findViewById(R.id.rewards_cashout_guide_tips);
        arrowTop = findViewById(R.id.rewards_cashout_guide_arrow_top);
        arrowBottom = findViewById(R.id.rewards_cashout_guide_arrow_bottom);
        closeButton = findViewById(R.id.rewards_cashout_guide_close);
        actionButton = findViewById(R.id.rewards_cashout_guide_action);

        bubbleGap = getResources().getDimensionPixelSize(R.dimen.rewards_cashout_guide_bubble_gap);
        bubbleMargin = getResources().getDimensionPixelSize(R.dimen.rewards_cashout_guide_bubble_margin);
        actionGap = getResources().getDimensionPixelSize(R.dimen.rewards_cashout_guide_action_gap);

        scrimPaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.rewards_cashout_guide_scrim));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives this view its own bitmap, so the CLEAR draw erases only this
        // view's scrim.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    public final void showGuide(
            View anchorView,
            String message,
            String tips,
            String actionText,
            boolean alignArrowToAnchorCenter,
            int cornerRadiusRes,
            boolean primaryMessage
    ) {
        this.anchorView = anchorView;
        // alignArrowToAnchorCenter is kept as preferAbove, which onLayout reads as a wish to put
        // the bubble above the anchor.
        this.preferAbove = alignArrowToAnchorCenter;
        // The resource is resolved to a float pixel radius used for the hole's corners.
        cornerRadius = getResources().getDimension(cornerRadiusRes);

        textView.setText(message);
        textView.setTypeface(
                primaryMessage ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT
        );
        // A null tips string hides the tips line entirely.
        if (tips == null) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        }
        actionButton.setText(actionText);
        // Placement depends on the bubble's measured size, so a new layout pass is needed for
        // onLayout to reposition everything.
        requestLayout();
        invalidate();
    }

    public void setOnActionListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Scrim first, then the hole, then the children, so the bubble and button stay opaque
        // above the cut-out.
        canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
        if (highlight != null) {
            canvas.drawRoundRect(
                    highlight.left,
                    highlight.top,
                    highlight.right,
                    highlight.bottom,
                    cornerRadius,
                    cornerRadius,
                    clearPaint
            );
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a laid-out anchor or a size of its own there is nothing to point at. The hole is
        // dropped and bubble and button are hidden, leaving a plain scrim.
        if (anchorView == null || anchorView.getWidth() == 0 || getWidth() == 0) {
            highlight = null;
            bubble.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            return;
        }

        int[] anchorPos = new int[2];
        int[] rootPos = new int[2];
        anchorView.getLocationInWindow(anchorPos);
        getLocationInWindow(rootPos);

        // Subtracting the two window positions gives the anchor's bounds in this view's
        // coordinates.
        int anchorLeft = anchorPos[0] - rootPos[0];
        int anchorTop = anchorPos[1] - rootPos[1];
        int anchorRight = anchorLeft + anchorView.getWidth();
        int anchorBottom = anchorTop + anchorView.getHeight();
        int rootWidth = getWidth();
        int rootHeight = getHeight();
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();
        int actionWidth = actionButton.getMeasuredWidth();
        int actionHeight = actionButton.getMeasuredHeight();

        boolean arrowAbove = preferAbove;
        // Anchor edges are clamped into this view, so an anchor partly off screen still gets its
        // hole inside the overlay.
        int clampedLeft = Math.max(0, Math.min(anchorLeft, rootWidth));
        int clampedTop = Math.max(0, Math.min(anchorTop, rootHeight));
        int clampedRight = Math.max(0, Math.min(anchorRight, rootWidth));
        int clampedBottom = Math.max(0, Math.min(anchorBottom, rootHeight));

        // Below must also fit the action button under the bubble; above only needs room for the
        // bubble itself.
        boolean belowFits = clampedBottom + bubbleGap + bubbleHeight + actionGap + actionHeight <= rootHeight;
        boolean aboveFits = clampedTop - bubbleGap - bubbleHeight >= 0;
        // true places the bubble below the anchor, with the top arrow pointing at it
        boolean keepArrowAbove = !(arrowAbove
                ? (aboveFits || !belowFits)
                : (!belowFits && aboveFits));

        // With preferAbove true the bubble goes above when above fits or below does not; with
        // false it goes above only if below fails and above fits. Example: rootHeight 2000, anchor
        // 100 to 200, bubbleGap 20, bubbleHeight 300, actionGap 16, actionHeight 100. Below needs
        // 636 and fits, above gives -220 and fails, so even with preferAbove true the bubble goes
        // below, at top 220.
        int bubbleTop = keepArrowAbove
                ? clampedBottom + bubbleGap
                : clampedTop - bubbleGap - bubbleHeight;
        int anchorCenter = (clampedLeft + clampedRight) / 2;
        // Centres the bubble on the anchor but keeps bubbleMargin on both sides. For rootWidth
        // 1080, bubbleWidth 600, margin 32 and anchor centre 1000, min(700, 448) gives 448, and
        // max(32, 448) keeps 448.
        int bubbleLeftValue = Math.max(
                bubbleMargin,
                Math.min(anchorCenter - bubbleWidth / 2, rootWidth - bubbleWidth - bubbleMargin)
        );
        // With the bubble below the anchor, the action button centres on the bubble; with it
        // above, on the anchor centre.
        int arrowX = keepArrowAbove
                ? (bubbleLeftValue + bubbleLeftValue + bubbleWidth) / 2
                : (clampedLeft + clampedRight) / 2;
        // When the bubble sits above, the action button is placed under the anchor rather than
        // under the bubble.
        int bubbleBottom = keepArrowAbove
                ? bubbleTop + bubbleHeight
                : clampedBottom;
        int actionTop = bubbleBottom + actionGap;
        int actionLeftValue = Math.max(
                bubbleMargin,
                Math.min(arrowX - actionWidth / 2, rootWidth - actionWidth - bubbleMargin)
        );

        // Stored so dispatchDraw cuts the hole at the new anchor bounds.
        highlight = new CashoutGuideHighlight(
                clampedLeft,
                clampedTop,
                clampedRight,
                clampedBottom,
                bubbleLeftValue,
                bubbleTop,
                keepArrowAbove,
                actionLeftValue,
                actionTop
        );

        // Only one arrow shows: the top arrow when the bubble is below the anchor, the bottom
        // arrow when it is above.
        arrowTop.setVisibility(keepArrowAbove ? View.VISIBLE : View.GONE);
        arrowBottom.setVisibility(keepArrowAbove ? View.GONE : View.VISIBLE);

        bubble.setVisibility(View.VISIBLE);
        // Placed by hand after super.onLayout, which replaces where FrameLayout's own layout put
        // the bubble.
        bubble.layout(
                bubbleLeftValue,
                bubbleTop,
                bubbleLeftValue + bubble.getMeasuredWidth(),
                bubbleTop + bubble.getMeasuredHeight()
        );

        actionButton.setVisibility(View.VISIBLE);
        actionButton.layout(
                actionLeftValue,
                actionTop,
                actionLeftValue + actionButton.getMeasuredWidth(),
                actionTop + actionButton.getMeasuredHeight()
        );
        // Redraw so the scrim hole follows the new highlight.
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Swallows every touch that reaches the overlay itself, so views underneath cannot be
        // tapped. The close and action buttons still get their own taps first.
        return true;
    }
}
