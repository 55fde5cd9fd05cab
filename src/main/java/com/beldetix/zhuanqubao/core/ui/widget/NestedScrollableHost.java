/*
 * Lets a scrollable first child work inside a ViewPager2 by deciding, for each touch event,
 * whether ancestors may intercept the gesture; the view itself never intercepts. On ACTION_DOWN it
 * records the start point and asks ancestors not to intercept. On ACTION_MOVE past the touch slop,
 * it hands the gesture back when the motion runs across the pager's axis or the child can't scroll
 * that way. canScrollTowards answers the child scroll checks.
 */
package com.beldetix.zhuanqubao.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {
    /**
     * Start point of the current gesture, set on ACTION_DOWN and used as the origin for every move
     * delta.
     */
    public float downX;
    public float downY;
    public final int touchSlop;

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The sign is negated because a finger moving right scrolls content toward its start:
     * direction 40 gives signum -1, so it asks canScrollHorizontally(-1). Only the first child is
     * checked, and no child or any other orientation gives false.
     */
    public final boolean canScrollTowards(int orientation, float direction) {
        int signum = -((int) Math.signum(direction));
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) return false;

        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return child.canScrollHorizontally(signum);
        }
        if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return child.canScrollVertically(signum);
        }
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Looks up the nearest ViewPager2 ancestor on every event; without one this acts as a
        // plain FrameLayout.
        ViewPager2 viewPager = null;
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager2) {
                viewPager = (ViewPager2) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (viewPager == null) {
            return super.onInterceptTouchEvent(e);
        }
        int orientation = viewPager.getOrientation();
        // A child that can't scroll either way has nothing to claim, so the pager keeps normal
        // interception.
        if (!canScrollTowards(orientation, -1.0f) && !canScrollTowards(orientation, 1.0f)) {
            return super.onInterceptTouchEvent(e);
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = e.getX() - downX;
            float deltaY = e.getY() - downY;
            boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

            // Movement along the pager's own axis counts half.
            float absDeltaX = Math.abs(deltaX) * (isHorizontal ? 0.5f : 1.0f);
            // Example for a horizontal pager with a slop of 16: dx 30 and dy 20 become 15 and 20,
            // so the slop is passed and the move reads as across the pager.
            float absDeltaY = Math.abs(deltaY) * (isHorizontal ? 1.0f : 0.5f);

            if (absDeltaX > touchSlop || absDeltaY > touchSlop) {
                boolean isOrthogonal = isHorizontal == (absDeltaY > absDeltaX);
                if (isOrthogonal) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (canScrollTowards(orientation, isHorizontal ? deltaX : deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returns the FrameLayout result in every branch, so this view only changes what ancestors
        // may do.
        return super.onInterceptTouchEvent(e);
    }
}
