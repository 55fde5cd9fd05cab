/*
 * Maps an input in [0, 1] to an output by linear interpolation between evenly spaced samples in a
 * float array. Inputs at or beyond either end are clamped to exactly 0 or 1.
 */
package app.anim.interp;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/** Abstract base class for interpolators backed by an array of floats. */
public abstract class FloatArrayInterpolator implements Interpolator {

    public final float step;

    public final float[] values;

    public FloatArrayInterpolator(@NonNull float[] values) {
        this.values = values;
        step = 1 / (float) (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1) {
            return 1;
        }
        if (input <= 0) {
            return 0;
        }

        // Picks the segment whose start sample is at or below input, capped at length - 2 so index
        // + 1 stays in range. With 5 values, step is 0.25, so input 0.6 gives index 2 and weight
        // (0.6 - 0.5) / 0.25 = 0.4.
        final int index = Math.min((int) (input * (values.length - 1)), values.length - 2);

        final float weight = (input - (index * step)) / step;

        final float prev = values[index];
        final float next = values[index + 1];

        return (next - prev) * weight + prev;
    }
}
