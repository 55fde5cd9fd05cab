/*
 * Glide listener that sets a preview item's width and scale type when loading ends, reading the
 * adapter's sizes at that moment. Both callbacks return false, so Glide still shows the image or
 * error drawable itself.
 */
package app.store.appdetail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 加载完成后按图片比例设置 item 宽度：横向用默认宽度并 center crop，竖向按 item 高度（或列表高度）保持比例。
 */
public final class PreviewImageTarget implements RequestListener<Drawable> {
    public final AppPreviewAdapter2.PreviewViewHolder holder;
    public final int margin;
    public final AppPreviewAdapter2 adapter;

    public PreviewImageTarget(AppPreviewAdapter2 adapter, AppPreviewAdapter2.PreviewViewHolder holder, int margin) {
        this.adapter = adapter;
        this.holder = holder;
        this.margin = margin;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
        // A square image, or one with no intrinsic size, counts as not landscape.
        boolean landscape = resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0
                && resource.getIntrinsicWidth() > resource.getIntrinsicHeight();
        holder.imageView.setScaleType(landscape ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_INSIDE);
        View itemView = holder.itemView;
        int w;
        // Drawables reporting no intrinsic size, such as -1, fall back to the default width.
        if (resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
            if (landscape) {
                w = adapter.itemWidth;
            } else {
                // Example: a 1080×1920 image in an item 540 px tall gets 1080 / 1920 × 540 =
                // 303.75, rounded to 304 px.
                int h = itemView.getHeight();
                // The item height is 0 before its first layout, so the list height is used
                // instead.
                if (h <= 0) {
                    h = adapter.listHeight;
                }
                w = h <= 0 ? adapter.itemWidth
                        : Math.round((float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight() * h);
            }
        } else {
            w = adapter.itemWidth;
        }
        AppPreviewAdapter2.applyWidthAndMargin(itemView, w, margin);
        // Glide still puts the image into the view.
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                      boolean isFirstResource) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A failed load gets the same width and scale type as at bind.
        AppPreviewAdapter2.applyWidthAndMargin(holder.itemView, adapter.itemWidth, margin);
        // Glide still shows the error drawable.
        return false;
    }
}
