/*
 * Helpers that read drawables and color state lists from styled attributes, preferring the app's
 * own loaders for a referenced resource id and falling back to the attribute's own value, plus a
 * check for large font scales.
 */
package ui.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import app.drawable.ResourceDrawables;

import tint.TextInputAttributes;

import resources.AppResources;

public final class ThemeResources {
    private static final float LARGE_TEXT_SCALE_THRESHOLD = 1.3F;

    public static Drawable getDrawable(
            Context context, TypedArray attrs, int index
    ) {
        Drawable drawable;
        // A resource id of 0 means the attribute holds no reference, so the loader is skipped; a
        // null from the loader also falls back to attrs.getDrawable.
        if (attrs.hasValue(index)) {
            int resId = attrs.getResourceId(index, 0);
            if (resId != 0) {
                drawable = ResourceDrawables.getDrawable(context, resId);
                if (drawable != null) return drawable;
            }
        }
        return attrs.getDrawable(index);
    }

    public static ColorStateList getColorStateListFromTypedArray(
            Context context, TextInputAttributes inputAttributes, int index
    ) {
        if (inputAttributes.array.hasValue(index)) {
            int resId = inputAttributes.array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList colorStateList
                        = AppResources.getColorStateList(context, resId);
                if (colorStateList != null) return colorStateList;
            }
        }
        // Same lookup order as getColorStateList below, but on the wrapper's array, with the
        // wrapper's own getColorStateList as the fallback.
        return inputAttributes.getColorStateList(index);
    }

    public static ColorStateList getColorStateList(
            Context context, TypedArray array, int index
    ) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList colorStateList = AppResources.getColorStateList(context, resId);
                if (colorStateList != null) return colorStateList;
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Example: a fontScale of 1.3 or more counts as large, 1.15 does not.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale
                >= LARGE_TEXT_SCALE_THRESHOLD;
    }
}
