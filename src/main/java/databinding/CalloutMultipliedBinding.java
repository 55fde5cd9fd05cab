/*
 * Holds the views of one inflated reward multiplied dialog as public final fields. The old-user
 * block is a nested OldUserBinding rather than individual views. The new-user card and the
 * old-user block are separate fields, so each block can be shown or hidden on its own through
 * newUserRoot and oldUserLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for dialog_callout_reward_multiplied: new-user card (points × rolling multiplier) and
 * the old-user block.
 */
public final class CalloutMultipliedBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout artFrame;
    public final TextView cashoutButton;
    public final FrameLayout heroFrame;
    public final TextView hintText;
    public final LinearLayout newUserRoot;
    /**
     * A nested binding; its own root and views are reached through it, not through this class.
     */
    public final OldUserBinding oldUserLayout;
    public final View overflowTop;
    public final TextView pointsText;
    public final LinearLayout pointsRow;
    public final TextView skipButton;
    /**
     * Integer part, decimal part and unit are three separate TextViews, so each one is set on its
     * own.
     */
    public final TextView slotDecimal;
    public final TextView slotInteger;
    public final TextView slotUnit;

    /**
     * Fourteen arguments in field order, root first; same-typed neighbours can be swapped without
     * a compile error.
     */
    public CalloutMultipliedBinding(FrameLayout root, FrameLayout artFrame, TextView cashoutButton,
                                    FrameLayout heroFrame, TextView hintText, LinearLayout newUserRoot,
                                    OldUserBinding oldUserLayout, View overflowTop, TextView pointsText,
                                    LinearLayout pointsRow, TextView skipButton, TextView slotDecimal,
                                    TextView slotInteger, TextView slotUnit) {
        this.root = root;
        this.artFrame = artFrame;
        this.cashoutButton = cashoutButton;
        this.heroFrame = heroFrame;
        this.hintText = hintText;
        this.newUserRoot = newUserRoot;
        this.oldUserLayout = oldUserLayout;
        this.overflowTop = overflowTop;
        this.pointsText = pointsText;
        this.pointsRow = pointsRow;
        this.skipButton = skipButton;
        this.slotDecimal = slotDecimal;
        this.slotInteger = slotInteger;
        this.slotUnit = slotUnit;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
