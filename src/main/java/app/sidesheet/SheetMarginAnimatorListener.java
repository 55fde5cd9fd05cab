/*
 * On each animation frame, passes targetMargin, 0 and the animated fraction to
 * InterpolationUtils.lerp and applies the result as the sheet's margin through the behavior's edge
 * helper.
 */
package app.sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import animation.InterpolationUtils;

public final class SheetMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior sheet;
    public final ViewGroup.MarginLayoutParams params;
    public final int targetMargin;
    public final View view;

    public SheetMarginAnimatorListener(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams params, int targetMargin, View view) {
        this.sheet = sheet;
        this.params = params;
        this.targetMargin = targetMargin;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The edge helper decides whether the left or right margin is written, so the same
        // listener serves sheets on both sides.
        SheetEdgeHelper edgeHelper = sheet.a;
        float position = animator.getAnimatedFraction();
        int margin = InterpolationUtils.lerp(targetMargin, 0, position);
        edgeHelper.updateMargin(params, margin);
        // Needed because changing the layout params alone does not lay the view out again.
        this.view.requestLayout();
    }
}
