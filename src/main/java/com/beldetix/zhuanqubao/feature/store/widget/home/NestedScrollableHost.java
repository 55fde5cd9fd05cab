/*
 * Lets a scrollable child of a ViewPager2 keep drags it can still consume by switching the direct
 * parent's disallow-intercept flag on each intercepted event. Each call walks up the ancestors to
 * find the pager, reads its orientation, and checks the first child's scrollability. ACTION_DOWN
 * stores the touch point in lastTouchX/lastTouchY, and later ACTION_MOVE events measure from it.
 * The host itself always returns the default intercept result and only steers its ancestors.
 */
package com.beldetix.zhuanqubao.feature.store.widget.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Wraps a scrollable child inside a ViewPager2 so that the child gets the gesture first
 * when it can still scroll in the pager's direction.
 */
public class NestedScrollableHost extends FrameLayout {

    /**
     * Set only on ACTION_DOWN and not on moves, so each move's delta is measured from where the
     * finger first went down.
     */
    public float lastTouchX;
    public float lastTouchY;
    public final int touchSlop;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Orientation 0 is horizontal and 1 is vertical, as in ViewPager2. The sign is flipped because
     * a positive finger delta (right or down) scrolls content toward its start. A drag of +40 on a
     * horizontal pager therefore checks canScrollHorizontally(-1). Only the first child is
     * checked, and with no child the result is false.
     */
    public final boolean canChildScroll(int orientation, float direction) {
        int sign = (int) Math.signum(direction);
        View child = getChildCount() > 0 ? getChildAt(0) : null;

        if (child == null) return false;

        if (orientation == 0) return child.canScrollHorizontally(-sign);

        if (orientation == 1) return child.canScrollVertically(-sign);

        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewPager2 parentVp = null;

        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof ViewPager2) {
                parentVp = (ViewPager2) p;
                break;
            }
            p = p.getParent();
        }

        if (parentVp == null) {
            return super.onInterceptTouchEvent(ev);
        }

        int orientation = parentVp.getOrientation();

        // If the child cannot scroll either way, the pager handles the gesture unchanged.
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            // The child claims the gesture at first, and later moves may hand it back.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - lastTouchX;
            float dy = ev.getY() - lastTouchY;

            // Movement along the pager's axis is weighted down so the child wins ambiguous drags
            float biasedDx = Math.abs(dx) * (orientation == 0 ? 0.5f : 1f);
            float biasedDy = Math.abs(dy) * (orientation != 0 ? 0.5f : 1f);

            // Example on a horizontal pager with slop 16: dx=30, dy=20 gives biasedDx=15 and
            // biasedDy=20. The drag has passed the slop, and the cross-axis movement dominates, so
            // the flag is cleared.
            if (biasedDx > touchSlop || biasedDy > touchSlop) {
                boolean isVp = (orientation == 0) == (biasedDy > biasedDx);

                if (isVp) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // On the pager axis, the child keeps the drag only while it can scroll that
                    // way. Otherwise the pager may page.
                    float delta = (orientation == 0) ? dx : dy;
                    if (canChildScroll(orientation, delta)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
