package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.resources.ResourceDrawableLoader;

@SuppressLint("RestrictedAPI")
public final class ResourceDrawables {
    /**
     * Delegates to the shared ResourceDrawableLoader instance. resId must name a drawable
     * resource.
     */
    public static Drawable getDrawable(Context context, int resId) {
        // 调用 ResourceDrawableLoader 资源加载器加载 Drawable 资源
        ResourceDrawableLoader resourceDrawableLoader = ResourceDrawableLoader.getInstance();
        Drawable resource = resourceDrawableLoader.getDrawable(context, resId);
        return resource;
    }
}
