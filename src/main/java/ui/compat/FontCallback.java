/*
 * Font load callback that applies a typeface to the FontManager held by the wrapper and
 * recalculates when the manager accepts it. On failure the typeface given at construction is
 * applied instead, and setting cancelled stops both paths.
 */
package ui.compat;

import android.graphics.Typeface;

import app.checkin.CallbackWrapper;

import typography.FontManager;

public final class FontCallback extends FontLoadCallback {
    public final CallbackWrapper target;
    public final Typeface typeface;

    public boolean cancelled;

    public FontCallback(CallbackWrapper target, Typeface typeface) {
        super(0);
        this.typeface = typeface;
        this.target = target;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        if (!this.cancelled) {
            FontManager fontManager = (FontManager) target.value;
            // recalculate runs only when applyTypeface returns true.
            if (fontManager.applyTypeface(this.typeface)) {
                fontManager.recalculate(false);
            }
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean b) {
        if (!this.cancelled) {
            FontManager fontManager = (FontManager) target.value;
            if (fontManager.applyTypeface(typeface)) {
                fontManager.recalculate(false);
            }
        }
    }
}
