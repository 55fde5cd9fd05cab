/*
 * Draws a circular button background with a soft shadow glow shifted downward beneath it.
 * onBoundsChange derives the centre and radius from the bounds and rebuilds the radial gradient
 * shader. draw then uses those values in an offscreen layer: it paints the glow disc, erases the
 * button's circle with a CLEAR paint, restores the layer and paints the solid background circle on
 * top. Until the bounds are first set, the centre and radius stay at zero and glowPaint has no
 * shader.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.quguo.qumiao.R;

import resources.AppResources;

/**
 * 绘制圆形按钮背景及其向下偏移的外阴影光晕。
 * <p>
 * 先在离屏图层中用放射状渐变画出阴影，并以 CLEAR 混合模式挖掉按钮所在的圆；
 * 之后再绘制按钮自身的背景色。
 */
public final class ArrowGlowDrawable extends Drawable {

    public final float arrowInset;
    public final float shadowOffsetY;
    public final float shadowBlur;
    public final int shadowColor;

    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF bounds = new RectF();

    public float centerX;
    public float centerY;
    public float radius;

    public ArrowGlowDrawable(Context context) {
        arrowInset = context.getResources()
                .getDimension(R.dimen.store_banner_arrow_inset);
        shadowOffsetY = context.getResources()
                .getDimension(R.dimen.store_banner_arrow_shadow_offset_y);
        shadowBlur = context.getResources()
                .getDimension(R.dimen.store_banner_arrow_shadow_blur);
        shadowColor = AppResources.ColorResolver.getColor(context, R.color.store_banner_arrow_shadow);

        clearPaint.setXfermode(new android.graphics.PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.CLEAR));
        backgroundPaint.setColor(AppResources.ColorResolver.getColor(context, R.color.store_banner_arrow_bg));
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer is needed so the CLEAR circle erases only the glow pixels just drawn, not
        // whatever the canvas already holds underneath.
        int saveCount = canvas.saveLayer(bounds, null);
        // 外光晕：半径为 radius + shadowBlur/2，圆心向下偏移
        canvas.drawCircle(centerX, centerY + shadowOffsetY,
                radius + shadowBlur / 2f, glowPaint);
        // 中心挖空：仅挖掉 radius 内部，保留环带以呈现羽化渐变
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
        canvas.restoreToCount(saveCount);
        // 按钮背景色盖在光晕中心上
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
        // The circle fits the shorter side minus the inset on each edge. For example, bounds of
        // 100×80 with an inset of 6 give radius 40 − 6 = 34.
        radius = Math.min(bounds.width(), bounds.height()) / 2f - arrowInset;

        float outerEnd = radius + shadowBlur / 2f;
        // This is the fraction of the gradient radius where the solid colour stops and the fade to
        // transparent begins. With radius 34 and blur 12, outerEnd is 40 and innerEnd is 28/40 =
        // 0.7. The max clamps the stop to 0 when the blur exceeds twice the radius.
        float innerEnd = Math.max(0f, radius - shadowBlur / 2f) / outerEnd;
        // The gradient is centred on the same shifted point as the glow circle in draw, so the
        // fade stays concentric with it.
        glowPaint.setShader(new RadialGradient(
                centerX, centerY + shadowOffsetY,
                outerEnd,
                new int[]{shadowColor, shadowColor, 0x00000000},
                new float[]{0f, innerEnd, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    public void setAlpha(int alpha) {
        // clearPaint keeps its alpha because the CLEAR mode zeroes pixels whatever the source
        // alpha is.
        glowPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        // The colour filter reaches only the background circle; the glow keeps its resolved shadow
        // colour.
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the glow fades out and the corners outside the circle
        // stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
