/*
 * Draws a ring whose stroke uses a sweep gradient that runs from a solid color to transparent, and
 * spins the whole view with an endless rotation animation. The animator is built once, started on
 * each attach and cancelled on detach. The gradient is rebuilt whenever the size changes. The view
 * always measures as a square of the spinner size resource, whatever its parent asks.
 */
package com.beldetix.zhuanqubao.core.ui.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.quguo.qumiao.R;

public class LoadingSpinnerView extends View {

    /**
     * Pairs index by index with three colors: the ring is solid from 0 to 0.18 of the sweep, then
     * fades to transparent at 1.
     */
    public static final float[] GRADIENT_STOPS = {
            0f, 0.18f, 1f
    };

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SweepGradient shader;
    public final Matrix gradientMatrix = new Matrix();
    public final int spinnerSize = getResources().getDimensionPixelSize(R.dimen.loading_overlay_spinner_size);
    public final float strokeWidth = getResources().getDimension(R.dimen.loading_overlay_spinner_stroke);

    public ObjectAnimator spinAnimator;

    public LoadingSpinnerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is kept, so a reattach restarts the same one instead of building another.
        if (spinAnimator == null) {
            // Animates the view's rotation from 0 to 360 degrees at constant speed, one full turn
            // every 900 ms, repeating forever.
            spinAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.setDuration(900);
            spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        spinAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // The animator is null if the view was never attached; cancelling it stops the endless
        // animation once the view is off-screen.
        if (spinAnimator != null)
            spinAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs.
        setMeasuredDimension(spinnerSize, spinnerSize);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader(w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a draw that happens before any size change has built the shader.
        if (shader == null)
            updateShader(getWidth(), getHeight());
        final float cx = getWidth() * 0.5f;
        final float cy = getHeight() * 0.5f;
        // Subtracting the stroke keeps it inside the bounds: a 48 px view with a 4 px stroke gives
        // radius 22, so the outer edge lands 24 px from the centre.
        final float radius = (Math.min(getWidth(), getHeight()) - strokeWidth) * 0.5f;
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }

    public final void updateShader(int w, int h) {
        float cx = w * 0.5f;
        float cy = h * 0.5f;
        int baseColor = getContext().getColor(R.color.loading_overlay_spinner_color);
        int transparentColor = getContext().getColor(R.color.loading_overlay_spinner_color_transparent);
        // The gradient is centred on the view so it lines up with the ring drawn in onDraw.
        shader = new SweepGradient(
                cx,
                cy,
                new int[]{baseColor, baseColor, transparentColor},
                GRADIENT_STOPS
        );
        // Start the sweep at the bottom of the circle.
        gradientMatrix.reset();
        // The rotation pivots on the centre, so the gradient stays centred on the ring.
        gradientMatrix.preRotate(90f, cx, cy);
        shader.setLocalMatrix(gradientMatrix);
        strokePaint.setShader(shader);
    }
}
