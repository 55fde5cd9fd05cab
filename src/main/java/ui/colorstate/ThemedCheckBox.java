/*
 * Check box that can tint its button from theme colors. When enabled, it builds a four-state color
 * list from the activated, on-surface and surface attributes and installs it as the button tint.
 * onAttachedToWindow applies it only if the flag is set and no tint exists yet, so an explicitly
 * set tint is kept.
 */
package ui.colorstate;

import app.task.EventBuilderProvider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.quguo.qumiao.R;

import tint.ButtonTintHelper;

import widget.BaseCheckBox;

public final class ThemedCheckBox extends BaseCheckBox {
    public static final int[][] stateSets;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // ColorStateList uses the first matching state set, and each set lines up with the same
        // index in the colors array. A negated attribute means that state must be absent.
        stateSets = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and then reused, so theme attributes are resolved only on the first call.
        if (this.tintList == null) {
            int[] colors = new int[stateSets.length];
            int colorControlActivated = EventBuilderProvider.resolveColorAttr(this, R.attr.colorControlActivated);
            int colorOnSurface = EventBuilderProvider.resolveColorAttr(this, R.attr.colorOnSurface);
            int colorSurface = EventBuilderProvider.resolveColorAttr(this, R.attr.colorSurface);
            colors[0] = EventBuilderProvider.blendColors(1f, colorSurface, colorControlActivated);
            colors[1] = EventBuilderProvider.blendColors(0.54f, colorSurface, colorOnSurface);
            // Both disabled entries use the same blend arguments, so a disabled box looks the same
            // whether checked or not.
            colors[2] = EventBuilderProvider.blendColors(0.38f, colorSurface, colorOnSurface);
            colors[3] = EventBuilderProvider.blendColors(0.38f, colorSurface, colorOnSurface);
            this.tintList = new ColorStateList(stateSets, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.useMaterialThemeColors || ButtonTintHelper.getButtonTintList(this) != null) {
            return;
        }
        setUseMaterialThemeColors(true);
    }

    public void setUseMaterialThemeColors(boolean z) {
        this.useMaterialThemeColors = z;
        if (!z) {
            // Turning the flag off clears the button tint entirely rather than restoring an
            // earlier one.
            ButtonTintHelper.setButtonTintList(this, null);
        } else {
            ButtonTintHelper.setButtonTintList(this, getMaterialThemeColorsTintList());
        }
    }

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
