/*
 * On a click, cancels the bottom-sheet dialog only when dialog.j is true, the dialog is showing,
 * and the theme's windowCloseOnTouchOutside attribute allows it. The attribute is read once into
 * dialog.k, defaulting to true, and dialog.l records that the read has happened.
 */
package app.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

public final class DismissOnTouchOutsideListener implements View.OnClickListener {


  public final com.google.android.material.bottomsheet.b_2 dialog;


  public DismissOnTouchOutsideListener(com.google.android.material.bottomsheet.b_2 dialog1) {
    dialog = dialog1;
  }

  @Override
  public void onClick(View view) {
    if (dialog.j && dialog.isShowing()) {
      // Read the close-on-touch-outside attribute once and cache it.
      if (!dialog.l) {
        TypedArray a =
            dialog
                .getContext()
                .obtainStyledAttributes(new int[] {android.R.attr.windowCloseOnTouchOutside});
        dialog.k = a.getBoolean(0, true);
        // The TypedArray has to be recycled after use, before the result is marked as cached.
        a.recycle();
        dialog.l = true;
      }
      if (dialog.k) {
        dialog.cancel();
      }
    }
  }
}
