/*
 * Paints a vertical two-colour gradient over a TextView's glyphs by installing a LinearGradient
 * shader on the view's own Paint. The glyph band is read from the baseline and font metrics when
 * run executes, because those positions are only meaningful after layout. It does nothing once the
 * owning fragment's binding is null.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public final class GradientTextRunnable implements Runnable {
  @NonNull public final CalloutRewardMultipliedDialogFragment owner;
  @NonNull public final TextView textView;
  @ColorInt public final int startColor;
  @ColorInt public final int endColor;

  public GradientTextRunnable(@NonNull CalloutRewardMultipliedDialogFragment owner,
                       @NonNull TextView textView, @ColorInt int startColor,
                       @ColorInt int endColor) {
    this.owner = owner;
    this.textView = textView;
    this.startColor = startColor;
    this.endColor = endColor;
  }

  @Override
  public void run() {
    if (owner.binding == null) {
      return;
    }
    // 1. 获取文字的绘制参数
    Paint paint = textView.getPaint();
    Paint.FontMetrics fm = paint.getFontMetrics();
    float baseline = textView.getBaseline();
    // Ascent is negative and descent positive. For example, baseline 60 with ascent −45 and
    // descent 12 gives a band from 15 to 72, so the colours track the glyphs and not the view's
    // padding.
    float top = baseline + fm.ascent;
    float bottom = baseline + fm.descent;

    // 2. 设置从文字顶部到底部的线性渐变
    Shader shader = new LinearGradient(
        0, top, 0, bottom,
        startColor,
        endColor,
        Shader.TileMode.CLAMP
    );
    paint.setShader(shader);
    // Setting a shader does not redraw the view, so invalidate is needed for the gradient to
    // appear.
    textView.invalidate();
  }
}
