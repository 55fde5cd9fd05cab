/*
 * Strokes a pill-shaped outline with round caps, drawing only a leading part whose length follows
 * the drawable level. onBoundsChange builds the whole outline and loads it into the PathMeasure.
 * updateSegment then copies the first level/10000 of its length into segmentPath, which draw
 * strokes. Until bounds are set, the measured length is 0 and nothing is drawn at any level.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quguo.qumiao.R;

import resources.AppResources.ColorResolver;

/**
 * A round-rect stroke shown as partial ring: {@link #setLevel(int)} sets how much of the track is drawn (5000≈half).
 */
public final class TimerRingDrawable extends Drawable {
    public final RectF bounds = new RectF();
    public final Path outlinePath = new Path();
    public final PathMeasure pathMeasure = new PathMeasure();
    public final Paint paint;
    public final Path segmentPath = new Path();
    public final float strokeWidth;

    public TimerRingDrawable(Context context) {
        Paint paint = new Paint(1);
        this.paint = paint;
        this.strokeWidth = context.getResources().getDimension(R.dimen.store_banner_timer_stroke_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ColorResolver.resolve(context, R.color.store_banner_timer_stroke));
    }

    public final void updateSegment() {
        this.segmentPath.reset();
        float length = this.pathMeasure.getLength();
        if (length <= 0.0f) {
            return;
        }
        // The level is clamped to 0..1. For example, level 2500 on an outline 400 px long gives a
        // segment of the first 100 px, measured from the top centre.
        float max = Math.max(0.0f, Math.min(1.0f, getLevel() / 10000.0f));
        if (max <= 0.0f) {
            return;
        }
        // startWithMoveTo is true because segmentPath was just reset and needs its own starting
        // point.
        this.pathMeasure.getSegment(0.0f, length * max, this.segmentPath, true);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        canvas.drawPath(this.segmentPath, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The outline is inset by half the stroke so the stroke stays inside the bounds. With
        // bounds 0,0,200,40 and a 4 px stroke, the inset box is 2..198 by 2..38, the end radius is
        // 18 and the start x is 100.
        float f = this.strokeWidth / 2.0f;
        float f2 = rect.left + f;
        float f3 = rect.top + f;
        float f4 = rect.right - f;
        float f5 = rect.bottom - f;
        float f6 = (f5 - f3) / 2.0f;
        float f7 = (f2 + f4) / 2.0f;
        this.outlinePath.reset();
        // The outline runs from the top centre leftwards along the top edge, around the left
        // semicircle, along the bottom edge and around the right semicircle back to the start.
        // Progress therefore grows anticlockwise on screen.
        this.outlinePath.moveTo(f7, f3);
        this.outlinePath.lineTo(f2 + f6, f3);
        float f8 = 2.0f * f6;
        this.bounds.set(f2, f3, f2 + f8, f5);
        // The rect is 2r wide and as tall as the inset box, so a sweep of -180 from 270 degrees
        // traces exactly the left end cap.
        this.outlinePath.arcTo(this.bounds, 270.0f, -180.0f);
        this.outlinePath.lineTo(f4 - f6, f5);
        this.bounds.set(f4 - f8, f3, f4, f5);
        this.outlinePath.arcTo(this.bounds, 90.0f, -180.0f);
        this.outlinePath.lineTo(f7, f3);
        // forceClosed is false; the last lineTo already returns to the start point.
        this.pathMeasure.setPath(this.outlinePath, false);
        updateSegment();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onLevelChange(int i) {
        updateSegment();
        invalidateSelf();
        return true;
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
        // -3 is PixelFormat.TRANSLUCENT, since most of the bounds stay unpainted.
        return -3;
    }
}
