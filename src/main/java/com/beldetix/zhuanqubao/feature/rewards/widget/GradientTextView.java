/*
 * Text view that paints its glyphs with a top-to-bottom linear gradient. setGradientColors and
 * height changes both rebuild the shader, so the gradient always spans the current height.
 */
package com.beldetix.zhuanqubao.feature.rewards.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    public int[] gradientColors;
    public GradientTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public final void updateShader() {
        // Height is zero before the first layout, so the shader is cleared until onSizeChanged
        // rebuilds it.
        if (gradientColors == null || getHeight() == 0) {
            getPaint().setShader(null);
            invalidate();
        } else {
            getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, getHeight(), gradientColors, null, Shader.TileMode.CLAMP));
            invalidate();
        }
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // i2 is the new height and i4 is the old one. The gradient runs vertically only, so a
        // change in width alone leaves the shader as it is.
        if (i2 != i4) {
            updateShader();
        }
    }
    public void setGradientColors(int ... iArr) {

        // LinearGradient needs two or more colors. Shorter or null input falls back to plain text.
        this.gradientColors = (iArr == null || iArr.length < 2) ? null : iArr;
        updateShader();
    }
}
