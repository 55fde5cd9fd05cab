/*
 * Paints a blurred shadow shape whose top corners are rounded with the sheet corner radius and
 * whose bottom corners are square. The colour and the blur both come from resources, and alpha and
 * colour filter changes are applied to the shared paint. The shape is rebuilt on every bounds
 * change.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quguo.qumiao.R;

import resources.AppResources.ColorResolver;

public final class TopShadowDrawable extends Drawable {
    public final float blurRadius;
    public final float cornerRadius;
    public final Paint paint;
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public TopShadowDrawable(Context context) {
        Paint paint = new Paint(1);
        this.paint = paint;
        this.blurRadius = context.getResources().getDimension(R.dimen.store_banner_top_shadow_blur);
        this.cornerRadius = context.getResources().getDimension(R.dimen.store_banner_sheet_corner_radius);
        paint.setColor(ColorResolver.resolve(context, R.color.store_banner_top_shadow));
        paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.path.reset();
        // The top edge is lowered by the blur radius so the blur's fade above the shape still
        // falls inside the bounds. For bounds 0,0,300,100 with a blur of 8, the shape spans y
        // 8..100.
        this.rect.set(rect.left, rect.top + this.blurRadius, rect.right, rect.bottom);
        float f = this.cornerRadius;
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        this.path.addRoundRect(this.rect, new float[]{f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f}, Path.Direction.CW);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the blurred edges are partly transparent.
        return -3;
    }
}
