/*
 * Copies each animated float into the i field of the state held by the behavior's drawable, sets
 * the drawable's e flag and invalidates it so it redraws; nothing happens while behavior.i is
 * null.
 */
package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  public final BottomSheetBehavior behavior;

  public BottomSheetAnimationListener(BottomSheetBehavior behavior1) {
    behavior = behavior1;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    // The animator must produce Float values; any other value type makes this cast throw
    // ClassCastException.
    float cornerSize = (float) valueAnimator.getAnimatedValue();

    e4.f_2 shapeDrawable = behavior.i;
    if (shapeDrawable != null) {
      e4.f_2.b_2 drawableState = shapeDrawable.a;
      // Only update and redraw when the value actually changes.
      if (drawableState.i != cornerSize) {
        drawableState.i = cornerSize;
        shapeDrawable.e = true;
        shapeDrawable.invalidateSelf();
      }
    }
  }
}
