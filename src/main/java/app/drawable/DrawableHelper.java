package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

/**
 * Suppresses the RestrictedAPI lint check for this class only.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableHelper {
    /**
     * Delegates to appcompat's shared ResourceManagerInternal instance and passes the context through unchanged.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context,resId);
    }
}
