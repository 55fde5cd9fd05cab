package resources;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/**
 * Resource and permission look-ups that work the same on every API level (ContextCompat).
 */
public final class AppResources {

    private AppResources() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Colour resources resolved against the context's theme.
     */
    public static final class ColorResolver {

        private ColorResolver() {
        }

        public static int resolve(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }

        public static int getColor(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
    }
}
