/*
 * Loads images with Glide. App icons and plain images go into views with centre crop, and bitmaps
 * reach a callback through BitmapTarget.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;

public final class GlideImageLoader implements ImageLoader {
    @Override
    public final void loadAppIcon(AppIconImageView view, String url, int placeholderResId, int errorResId) {
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(url).centerCrop();
        // A resource id of 0 means none, so the placeholder and error drawables are added only for
        // nonzero ids.
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            request = request.error(errorResId);
        }
        request.into(view);
    }

    @Override
    public final void loadBitmap(Context context, String url, ImageLoader.BitmapCallback callback) {
        // Uses the application context, so the request is not bound to the caller's screen. The
        // result reaches the callback through BitmapTarget rather than a view.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new BitmapTarget(callback));
    }

    @Override
    public final void loadImage(ImageView view, String url) {
        // Unlike loadAppIcon, this sets no placeholder or error drawable.
        Glide.with(view.getContext()).load(url).centerCrop().into(view);
    }
}
