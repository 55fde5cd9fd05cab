/*
 * When run, hands the sheet's current child view and a stored state to the behavior's z method
 * with false.
 */
package app.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetSettleRunnable implements Runnable {
    public final SideSheetBehavior sheet;
    public final int state;

    public SheetSettleRunnable(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final void run() {
        SideSheetBehavior sheet = this.sheet;
        View child = (View) sheet.p.get();
        // Does nothing when the behavior's p yields no view.
        if (child != null) {
           sheet.z(child, state,false);
        }
    }
}
