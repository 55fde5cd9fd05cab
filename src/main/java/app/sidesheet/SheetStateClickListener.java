/*
 * Click callback that passes a fixed state to the behavior's w method.
 */
package app.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import action.ClickCallback;

public final class SheetStateClickListener implements ClickCallback {
    public final SideSheetBehavior sheet;
    public final int state;

    public SheetStateClickListener(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean onClick(View source) {
        sheet.w(state);
        // Always reports the click as handled, whatever the state.
        return true;
    }
}
