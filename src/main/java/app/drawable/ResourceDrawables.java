package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

@SuppressLint("RestrictedAPI")
public final class ResourceDrawables {
    /**
     * Delegates to appcompat's shared ResourceManagerInternal instance. resId must name a drawable
     * resource.
     */
    public static Drawable getDrawable(Context context, int resId) {
        // 调用 ResourceManagerInternal 资源加载器加载 Drawable 资源
        ResourceManagerInternal resourceDrawableLoader = ResourceManagerInternal.get();
        Drawable resource = resourceDrawableLoader.getDrawable(context, resId);
        return resource;
    }
}
