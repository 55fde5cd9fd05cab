/*
 * Supplies the right-anchored geometry for a SideSheetBehavior, mirroring the left helper. The
 * right margin moves the sheet, m serves as the hidden offset, and the expanded offset lies l plus
 * o in from m. Velocity and position tests flip sign, so a leftward fling opens the sheet.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Edge geometry for a side sheet anchored to the right edge of its parent.
public final class RightEdgeHelper extends SheetEdgeHelper {
    public final SideSheetBehavior<? extends View> sheet;

    public RightEdgeHelper(SideSheetBehavior<? extends View> sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int getMargin(ViewGroup.MarginLayoutParams params) {
        return params.rightMargin;
    }

    @Override
    public final float calculateSlideOffset(int marginRight) {
        float hiddenOffset = sheet.m;
        // The hidden offset maps to 0 and the expanded offset to 1; with m=1000, l=300 and o=0 the
        // expanded offset is 700, so 850 gives (1000-850)/(1000-700)=0.5.
        return (hiddenOffset - marginRight) / (hiddenOffset - getExpandedOffset());
    }

    @Override
    public final int getCurrentMargin(ViewGroup.MarginLayoutParams params) {
        return params.rightMargin;
    }

    @Override
    public final int getExpandedOffset() {
        SideSheetBehavior<? extends View> sheet = this.sheet;
        // Clamped at 0 when l plus o exceeds m.
        return Math.max(0, (sheet.m - sheet.l) - sheet.o);
    }

    @Override
    public final int getHiddenOffset() {
        return sheet.m;
    }

    @Override
    public final int getMaxViewPosition() {
        return sheet.m;
    }

    @Override
    public final int getMinViewPosition() {
        return getExpandedOffset();
    }

    @Override
    public final <V extends View> int getOuterEdge(V view) {
        return view.getLeft() - sheet.o;
    }

    @Override
    public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.getRight();
    }

    @Override
    public final int getSheetEdge() {
        return 0;
    }

    @Override
    public final boolean isExpandingVelocity(float xVelocity) {
        // A negative x velocity is a leftward fling, which opens a sheet on the right edge.
        return xVelocity < 0.0f;
    }

    @Override
    public final boolean isCloserToHidden(View sheet) {
        // This is a midpoint threshold: with m=1000 and an expanded offset of 700 it is 850, so a
        // left edge beyond 850 is closer to hidden.
        return sheet.getLeft() > (this.sheet.m + getExpandedOffset()) / 2;
    }

    @Override
    public final boolean isSwipeSignificant(float xVelocity, float yVelocity) {
        return Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) > 500.0f;
    }

    @Override
    public final boolean shouldHide(View sheet, float xVelocity) {
        float rightEdge = sheet.getRight();
        SideSheetBehavior<? extends View> sheetResult = this.sheet;
        float f = sheetResult.k;
        return Math.abs((xVelocity * f) + rightEdge) > 0.5f;
    }

    @Override
    public final void updateMargin(ViewGroup.MarginLayoutParams params, int marginRight) {
                params.rightMargin = marginRight;
    }
    @Override
    public final void updateMarginWithinParent(ViewGroup.MarginLayoutParams params, int marginRight, int currentTotal) {
                int i = sheet.m;
                // The margin becomes the distance from m, so m=1000 and 700 gives 300, while
                // values above m leave it unchanged.
                if (marginRight <= i) {
                    params.rightMargin = i - marginRight;
                }
           }
}
