package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.SizedTarget;

/**
 * Bitmap加载回调适配器
 */
public final class BitmapTarget extends SizedTarget<Bitmap> {

    public final ImageLoader.BitmapCallback callback;

    public BitmapTarget(ImageLoader.BitmapCallback callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }

    /**
     * Clearing does not notify the callback.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        // A failure reaches the callback as a null bitmap, not as a separate error call.
        callback.onBitmapLoaded(null);
    }
}
