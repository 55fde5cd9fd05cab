package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import resources.DrawableProvider;

/**
 * Suppresses the RestrictedAPI lint check for this class only.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableHelper {
    /**
     * Delegates to the shared DrawableProvider instance and passes the context through unchanged.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return DrawableProvider.getInstance().getDrawable(context,resId);
    }
}
