/*
 * Draws text with an outline by running the TextView draw twice: first with the paint switched to
 * a round-joined stroke in the outline color, then with the original style, width, join and colors
 * restored. The drawingOutline flag swallows the invalidate calls that setTextColor makes during
 * that swap, so drawing does not schedule another draw of itself.
 */
package com.beldetix.zhuanqubao.feature.store.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quguo.qumiao.R;

public class OutlinedTextView extends androidx.appcompat.widget.AppCompatTextView {

    public int strokeColor = 0;
    public float strokeWidth = 0;
    /** 描边绘制期间为 true，抑制 setTextColor 引起的重绘。 */
    public boolean drawingOutline = false;

    public OutlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray array =
                    context.obtainStyledAttributes(attrs, R.styleable.OutlinedTextView, 0, 0);
            strokeColor = array.getColor(0, 0);
            strokeWidth = array.getDimension(1, 0);
            array.recycle();
        }
    }

    @Override
    public final void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The outline pass runs only when both the width and the color's alpha are positive;
        // otherwise only the plain pass below runs.
        if (strokeWidth > 0 && Color.alpha(strokeColor) > 0) {
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            Paint.Style originalStyle = paint.getStyle();
            float originalStrokeWidth = paint.getStrokeWidth();
            Paint.Join originalJoin = paint.getStrokeJoin();

            drawingOutline = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            paint.setStyle(originalStyle);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setStrokeJoin(originalJoin);
            // Restoring the saved ColorStateList rather than a single color keeps state-dependent
            // text colors working after the outline pass.
            setTextColor(textColors);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
