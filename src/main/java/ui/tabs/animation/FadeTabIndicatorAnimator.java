/*
 * Tab indicator that fades out over the source tab and then fades in over the target tab.
 */
package ui.tabs.animation;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import interpolation.InterpolationUtils;

public final class FadeTabIndicatorAnimator extends com.google.android.material.tabs.a_2 {
    @Override
    public final void b(TabLayout tabLayout, View view, View view2, float offset, Drawable drawable) {
        // Before offset 0.5 the indicator sits on the source tab and afterwards on the target, so
        // it jumps at the midpoint.
        RectF bounds = com.google.android.material.tabs.a_2.a(tabLayout, offset < 0.5f ? view : view2);
        // Alpha falls from 1 to 0 over offsets 0 to 0.5 and rises from 0 to 1 over 0.5 to 1; for
        // example, offset 0.25 gives 0.5, which is alpha 127.
        float mapRange = offset < 0.5f ? InterpolationUtils.mapRange(1.0f, 0.0f, 0.0f, 0.5f, offset) : InterpolationUtils.mapRange(0.0f, 1.0f, 0.5f, 1.0f, offset);
        drawable.setBounds((int) bounds.left, drawable.getBounds().top, (int) bounds.right, drawable.getBounds().bottom);
        drawable.setAlpha((int) (mapRange * 255.0f));
    }
}
