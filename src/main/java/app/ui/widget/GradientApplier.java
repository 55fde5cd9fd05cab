/*
 * Runnable that paints a TextView's text with a top-to-bottom linear gradient from startColor to
 * endColor, sized to the view's current height.
 */
package app.ui.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * 按文字高度为 TextView 设置竖向渐变色。
 */
public final class GradientApplier implements Runnable {

    public final TextView view;
    public final int startColor;
    public final int endColor;

    public GradientApplier(TextView view, int startColor, int endColor) {
        this.view = view;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public final void run() {
        TextView target = view;
        // Before layout the view has zero size and the run is skipped, so it has to run again
        // after the view is measured.
        if (target.getWidth() <= 0 || target.getHeight() <= 0) {
            return;
        }
        // x stays 0, so the gradient is vertical. For a 48 px tall view it spans y 0 to 48, and
        // CLAMP keeps the end colours outside that range.
        LinearGradient gradient = new LinearGradient(0, 0, 0,
                target.getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        // The shader on the paint applies to all text drawn with it; invalidate forces a redraw so
        // the change appears.
        target.getPaint().setShader(gradient);
        target.invalidate();
    }
}
