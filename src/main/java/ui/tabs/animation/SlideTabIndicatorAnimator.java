/*
 * Tab indicator that slides between tabs by interpolating its left and right edges at different
 * rates, so it stretches toward the target and then contracts.
 */
package ui.tabs.animation;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import interpolation.InterpolationUtils;

public final class SlideTabIndicatorAnimator extends com.google.android.material.tabs.a_2 {
    @Override
    public final void b(TabLayout tabLayout, View view, View view2, float offset, Drawable drawable) {
        RectF startBounds = com.google.android.material.tabs.a_2.a(tabLayout, view);
        RectF endBounds = com.google.android.material.tabs.a_2.a(tabLayout, view2);
        float leftFraction;
        float rightFraction;
        // When moving right, the left edge uses 1−cos (slow start) and the right edge uses sin
        // (fast start), so the leading edge runs ahead; moving left swaps the two. At offset 0.5,
        // sin gives 0.707 and 1−cos gives 0.293.
        if (startBounds.left < endBounds.left) {
            leftFraction = (float) (1.0d - Math.cos((offset * 3.141592653589793d) / 2.0d));
            rightFraction = (float) Math.sin((offset * 3.141592653589793d) / 2.0d);
        } else {
            leftFraction = (float) Math.sin((offset * 3.141592653589793d) / 2.0d);
            rightFraction = (float) (1.0d - Math.cos((offset * 3.141592653589793d) / 2.0d));
        }
        // Each edge is interpolated between its start and end position, while top and bottom keep
        // the drawable's current values.
        drawable.setBounds(InterpolationUtils.lerp((int) startBounds.left, (int) endBounds.left, leftFraction), drawable.getBounds().top, InterpolationUtils.lerp((int) startBounds.right, (int) endBounds.right, rightFraction), drawable.getBounds().bottom);
    }
}
