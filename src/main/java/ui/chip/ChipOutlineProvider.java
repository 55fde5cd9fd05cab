/*
 * Supplies the outline a Chip's view uses for shadows by copying its ChipDrawable's outline, with
 * a fallback when no drawable is set.
 */
package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    /**
     * TargetApi(21) marks this as code for API 21, the level that introduced view outline
     * providers.
     */
    @Override
    @TargetApi(21)
    public void getOutline(View view, Outline outline) {
        ChipDrawable chipDrawable = this.chip.chipDrawable;
        if (chipDrawable != null) {
            chipDrawable.getOutline(outline);
        } else {
            // No drawable yet: make the outline fully transparent so no shadow is cast
            outline.setAlpha(0.0f);
        }
    }
}
