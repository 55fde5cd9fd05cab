/*
 * Check box that can tint its button with colors worked out from the current theme. The tint list
 * is built on first use and cached in tintList. setUseMaterialThemeColors applies or clears it,
 * and onAttachedToWindow applies it again when the flag is set but the button has no tint.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.quguo.qumiao.R;

import app.widget.CompatCheckBox;

import app.buttoncompat.ButtonTintCompat;

import app.checks.ViewFinder;

public final class ThemeCheckBox extends CompatCheckBox {
    public static final int[][] STATE_COLORS;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // Four state rows in order: enabled and checked, enabled and unchecked, disabled and
        // checked, disabled and unchecked. A ColorStateList uses the first row that matches, and
        // the colors array is filled by the same index, so reordering the rows breaks the pairing.
        STATE_COLORS = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    }

    public ThemeCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Theme colors are read only on the first call, and the list built then is reused on every
        // later call.
        if (this.tintList == null) {
            int[][] states = STATE_COLORS;
            int[] colors = new int[states.length];
            int activatedColor = ViewFinder.getThemeColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = ViewFinder.getThemeColor(this, R.attr.colorOnSurface);
            int surfaceColor = ViewFinder.getThemeColor(this, R.attr.colorSurface);
            // Each entry passes ViewFinder.layer a factor, the surface color and a theme color:
            // the activated color at 1.0 for enabled and checked, onSurface at 0.54 for enabled
            // and unchecked, and onSurface at 0.38 for both disabled rows.
            colors[0] = ViewFinder.layer(1.0f, surfaceColor, activatedColor);
            colors[1] = ViewFinder.layer(0.54f, surfaceColor, onSurfaceColor);
            colors[2] = ViewFinder.layer(0.38f, surfaceColor, onSurfaceColor);
            colors[3] = ViewFinder.layer(0.38f, surfaceColor, onSurfaceColor);
            this.tintList = new ColorStateList(states, colors);
        }
        return this.tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is reapplied only when no button tint is present, so a tint set elsewhere is
        // not replaced.
        if (this.useMaterialThemeColors && ButtonTintCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ButtonTintCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            ButtonTintCompat.setButtonTintList(this, null);
        }
    }
}
