/*
 * Adapts a Glide custom target to ImageLoader.BitmapCallback. A loaded bitmap is passed on, a
 * failed load reports null, and clearing the load reports nothing.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Bitmap加载回调适配器
 */
public final class BitmapTarget extends CustomTarget<Bitmap> {

    public final ImageLoader.BitmapCallback callback;

    public BitmapTarget(ImageLoader.BitmapCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        callback.onBitmapLoaded(bitmap);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        // Callers must therefore treat a null bitmap as a failed load.
        callback.onBitmapLoaded(null);
    }
}
