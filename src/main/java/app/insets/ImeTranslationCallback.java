/*
 * Moves a view vertically in step with the keyboard's inset animation. On each progress frame it
 * takes the first running animation whose type mask includes the IME bit, and interpolates the
 * view's translation from imeOffset toward zero.
 */
package app.insets;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import anim.AnimUtils;
import viewcompat.InsetsAnimation;
import viewcompat.InsetsState;

public final class ImeTranslationCallback extends InsetsAnimation.Callback {
    public final View translationView;

    public int startOffset;

    /**
     * Translation at fraction 0. With a value of 300 and an interpolated fraction of 0.25, the
     * view sits at 225.
     */
    public int imeOffset;

    public final int[] location = new int[2];

    public ImeTranslationCallback(View view) {
        translationView = view;
    }

    @Override
    public InsetsState onProgress(@NonNull InsetsState insets, @NonNull List<InsetsAnimation> runningAnimations) {
        for (InsetsAnimation animation : runningAnimations) {
            // 8 为输入法 (IME) 的 inset 类型掩码
            if ((animation.impl.getTypeMask() & 8) != 0) {
                float offset = AnimUtils.lerp(imeOffset, 0, animation.impl.getInterpolatedFraction());
                translationView.setTranslationY(offset);
                break;
            }
        }
        return insets;
    }

}
