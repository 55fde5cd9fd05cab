/*
 * Pairs a BottomSheetBehavior with an expand flag in final fields; the class has no logic of its
 * own.
 */
package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SettleRequest {

  public final BottomSheetBehavior behavior;

  public final boolean expand;

  public SettleRequest(BottomSheetBehavior behavior1, boolean expand1) {
    behavior = behavior1;
    expand = expand1;
  }
}
