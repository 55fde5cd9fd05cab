/*
 * Builds a top-to-bottom LinearGradient from startColor to endColor, sized to the TextView's
 * current height, and installs it as the shader of the view's text paint. It then requests a
 * redraw. The size check is made once per run, and a failed check returns without painting or
 * rescheduling.
 */
package app.rewards.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * Paints the text of a TextView with a vertical gradient once the view has been measured.
 * Type 0 also waits for a measured width; any other type only needs a height.
 */
public final class GradientApplier implements Runnable {
    /**
     * Only 0 is treated specially; every other value takes the height-only branch.
     */
    public final int type;
    public final TextView textView;
    public final int startColor;
    public final int endColor;

    public GradientApplier(TextView textView, int startColor, int endColor, int type) {
        this.type = type;
        this.textView = textView;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                TextView textView = this.textView;
                if (textView.getWidth() > 0 && textView.getHeight() > 0) {
                    float height = textView.getHeight();
                    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                    // x stays at 0, so colour changes only along y. For a height of 48, the start
                    // colour sits at y=0 and the end colour at y=48, and CLAMP holds the end
                    // colours outside that span.
                    LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, height, this.startColor, this.endColor, tileMode);
                    textView.getPaint().setShader(linearGradient);
                    // Replacing the paint's shader does not redraw the view on its own.
                    textView.invalidate();
                    return;
                }
                return;
            default:
                TextView textView2 = this.textView;
                if (textView2.getHeight() > 0) {
                    float height2 = textView2.getHeight();
                    Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
                    LinearGradient linearGradient2 = new LinearGradient(0.0f, 0.0f, 0.0f, height2, this.startColor, this.endColor, tileMode2);
                    textView2.getPaint().setShader(linearGradient2);
                    textView2.invalidate();
                    return;
                }
                return;
        }
    }
}
