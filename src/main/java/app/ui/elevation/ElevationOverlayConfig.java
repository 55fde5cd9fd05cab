/*
 * Reads the theme's elevation overlay flag, the overlay and accent colors, the surface color and
 * the display density once, at construction. Later code can then use them as plain final fields
 * without touching the context again.
 */
package app.ui.elevation;

import android.content.Context;

import app.checks.ViewFinder;

import com.quguo.qumiao.R;

import ui.compat.ThemeAttributes;

public final class ElevationOverlayConfig {
    /**
     * Math.round of 5.1000000000000005 gives 5.
     */
    public static final int ROUNDED_ELEVATION = (int) Math.round(5.1000000000000005d);
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        this.elevationOverlayEnabled = ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = ViewFinder.resolveColor(context, R.attr.elevationOverlayColor, 0);
        this.elevationOverlayAccentColor = ViewFinder.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = ViewFinder.resolveColor(context, R.attr.colorSurface, 0);
        // Display density is the dp-to-pixel factor, for example 2.0 on a screen with twice the
        // baseline density.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
