/*
 * Supplies the left-anchored geometry a SideSheetBehavior uses: which margin field moves the
 * sheet, the expanded and hidden offsets, the drag bounds and the release tests. The release tests
 * decide whether a fling or drop settles open or hidden. Values are read from the behavior's
 * fields on each call rather than cached, so they follow any change there.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Edge geometry for a side sheet anchored to the left edge of its parent.
public final class LeftEdgeHelper extends SheetEdgeHelper {
    public final SideSheetBehavior<? extends View> sheet;

    public LeftEdgeHelper(SideSheetBehavior<? extends View> sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int getMargin(ViewGroup.MarginLayoutParams params) {
        return params.leftMargin;
    }

    @Override
    public final float calculateSlideOffset(int marginLeft) {
        // Maps a left margin linearly so the hidden offset gives 0 and the expanded offset gives
        // 1; with l=300, n=0 and o=0 the range is -300 to 0, so -150 gives 0.5.
        float hiddenOffset = getHiddenOffset();
        return (marginLeft - hiddenOffset) / (getExpandedOffset() - hiddenOffset);
    }

    @Override
    public final int getCurrentMargin(ViewGroup.MarginLayoutParams params) {
        return params.leftMargin;
    }

    @Override
    public final int getExpandedOffset() {
        SideSheetBehavior<? extends View> sheet = this.sheet;
        // Clamped so the expanded position is never negative.
        return Math.max(0, sheet.n + sheet.o);
    }

    @Override
    public final int getHiddenOffset() {
        SideSheetBehavior<? extends View> sheet = this.sheet;
        return -sheet.l - sheet.o;
    }

    @Override
    public final int getMaxViewPosition() {
        return sheet.o;
    }

    @Override
    public final int getMinViewPosition() {
        return -sheet.l;
    }

    @Override
    public final <V extends View> int getOuterEdge(V view) {
        return view.getRight() + sheet.o;
    }

    @Override
    public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.getLeft();
    }

    @Override
    public final int getSheetEdge() {
        return 1;
    }

    @Override
    public final boolean isExpandingVelocity(float xVelocity) {
        // A positive x velocity is a rightward fling, which opens a sheet on the left edge.
        return xVelocity > 0.0f;
    }

    @Override
    public final boolean isCloserToHidden(View sheet) {
        // Uses integer division; with expanded 0 and hidden -300 the threshold is 150, so a right
        // edge at 100 counts as closer to hidden.
        return sheet.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
    }

    @Override
    public final boolean isSwipeSignificant(float xVelocity, float yVelocity) {
        // Horizontal motion must dominate and exceed 500 in magnitude, so (600, 700) fails on
        // direction and (400, 100) fails on speed.
        return Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) > 500.0f;
    }

    @Override
    public final boolean shouldHide(View sheet, float xVelocity) {
        float leftEdge = sheet.getLeft();
        SideSheetBehavior<? extends View> sheetResult = this.sheet;
        float f = sheetResult.k;
        return Math.abs((xVelocity * f) + leftEdge) > 0.5f;
    }

    @Override
    public final void updateMargin(ViewGroup.MarginLayoutParams params, int marginLeft) {
                params.leftMargin = marginLeft;
    }
    @Override
    public final void updateMarginWithinParent(ViewGroup.MarginLayoutParams params, int marginRight, int currentTotal) {
                // Leaves leftMargin unchanged when marginRight exceeds the behavior's m.
                if (marginRight <= sheet.m) {
                    params.leftMargin = currentTotal;
                }
           }
}
