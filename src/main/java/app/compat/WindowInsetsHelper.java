package app.compat;

import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * WindowInsets.Builder exists only from API level 29, so call these wrappers only on such devices.
 */
public final class WindowInsetsHelper {

    /**
     * Calls {@code setSystemWindowInsets} on the builder.
     */
    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    /**
     * Calls {@code setTappableElementInsets} on the builder.
     */
    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
