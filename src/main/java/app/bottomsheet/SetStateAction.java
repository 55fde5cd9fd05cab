/*
 * Holds a BottomSheetBehavior and a target state, and when a(View) runs it passes that state to
 * behavior.I and reports true, ignoring the child view.
 */
package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import l0.n_2;

public final class SetStateAction implements n_2 {

  public final BottomSheetBehavior behavior;

  public final int state;


  public SetStateAction(BottomSheetBehavior behavior1, int state1) {
    behavior = behavior1;
    state = state1;
  }

  @Override
  public boolean a(View child) {
    behavior.I(state);
    return true;
  }
}
