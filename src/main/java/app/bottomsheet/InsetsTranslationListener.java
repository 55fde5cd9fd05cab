/*
 * On each call with the current insets and the running animations, finds the first animation whose
 * a.c() mask has bit 8 set, passes baseTranslation, 0 and that animation's a.b() to j3.a_2.c, and
 * applies the result as the view's Y translation. The insets are returned unchanged in every case.
 */
package app.bottomsheet;

import android.view.View;

import java.util.List;

import k0.v0_2;
import k0.x0_2;

public final class InsetsTranslationListener extends v0_2.b_2 {

    public final View view;
    public final int[] location = new int[2];
    /**
     * Starts at 0 until a caller assigns it; it is the first argument fed to j3.a_2.c.
     */
    public int baseTranslation;
    public int translationOffset;

    public InsetsTranslationListener(View view1) {
        view = view1;
    }

    @Override
    public x0_2 a(
            x0_2 insets, List<v0_2> runningAnimations) {
        for (v0_2 animation : runningAnimations) {
            // Follow the first running animation whose type mask contains 8.
            if ((animation.a.c() & 8) != 0) {
                float translation =
                        j3.a_2.c(
                                baseTranslation,
                                0,
                                animation.a.b());
                view.setTranslationY(translation);
                // Only the first matching animation moves the view; any later match is ignored.
                break;
            }
        }
        return insets;
    }


}
