/*
 * Exposes a dismiss accessibility action for a bottom-sheet dialog only while dialog.j is true. d
 * marks the node dismissable or not from that flag, and g turns an ACTION_DISMISS request into
 * dialog.cancel().
 */
package app.bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import l0.j_2;

public final class BottomSheetAccessibilityDelegate extends k0.a_2 {


  public final com.google.android.material.bottomsheet.b_2 dialog;

  public BottomSheetAccessibilityDelegate(com.google.android.material.bottomsheet.b_2 dialog1) {
    dialog = dialog1;
  }

  @Override
  public void d(View host, j_2 info) {
    final j_2 infoCompat = info;
    AccessibilityNodeInfo nativeNodeInfo = infoCompat.a;
    // Lets a fill the native node first, so the dismiss settings below are applied on top of
    // whatever it set.
    this.a.onInitializeAccessibilityNodeInfo(host, nativeNodeInfo);
    if (dialog.j) {
      infoCompat.a(1048576);
      nativeNodeInfo.setDismissable(true);
    } else {
      nativeNodeInfo.setDismissable(false);
    }
  }

  @Override
  public boolean g(View host, int action, Bundle args) {
    if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
      if (dialog.j) {
        dialog.cancel();
        return true;
      }
    }
    // Reached both for other actions and for a dismiss request while dialog.j is false, so neither
    // is swallowed here.
    return super.g(host, action, args);
  }
}
