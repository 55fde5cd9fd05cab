package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;

public final class GlideImageLoader implements ImageLoader {
    @Override
    public final void loadIcon(AppIconImageView view, String url, int placeholderResId, int errorResId) {
        RequestBuilder<Drawable> request = (RequestBuilder<Drawable>) com.bumptech.glide.Glide.with(view.getContext()).load(url).c();
        // Resource id 0 means "none", so the option is skipped.
        if (placeholderResId != 0) {
            request = (RequestBuilder<Drawable>) request.k(placeholderResId);
        }
        if (errorResId != 0) {
            request = (RequestBuilder<Drawable>) request.g(errorResId);
        }
        request.into(view);
    }

    @Override
    public final void loadBitmap(Context context, String url, ImageLoader.ImageLoadListener listener) {
        // Uses the application context, so the request is not bound to the caller's screen. The
        // result reaches the listener through BitmapLoadTarget rather than a view.
        RequestManager glide = com.bumptech.glide.Glide.with(context.getApplicationContext());
        RequestBuilder<Bitmap> request = new RequestBuilder<>(glide.glide, glide, Bitmap.class, glide.context)
                .apply(RequestManager.DECODE_TYPE_BITMAP)
                .load(url);
        request.z(new BitmapLoadTarget(listener), request);
    }

    @Override
    public final void loadImage(ImageView view, String url) {
        ((RequestBuilder<Drawable>) com.bumptech.glide.Glide.with(view.getContext()).load(url).c()).into(view);
    }
}
