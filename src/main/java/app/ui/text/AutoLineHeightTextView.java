/*
 * setTextAppearance lets the superclass apply the style first, then asks resolveFirstDimension for
 * a size at index 1 or else index 2 of that style, following theme attribute references, and sets
 * it as the line height when one is found.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.styleable.StyleableArrays;
import app.themeattr.ThemeAttributes;

import com.quguo.qumiao.R;

/**
 * Text view that applies the line height of a text appearance when the theme enables it.
 */
public final class AutoLineHeightTextView extends AppCompatTextView {

    public AutoLineHeightTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextAppearance(final Context context, final int resId) {
        super.setTextAppearance(context, resId);
        if (ThemeAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(resId, StyleableArrays.textAppearance);
            final int lineHeight = resolveFirstDimension(getContext(), a, 1, 2);
            a.recycle();
            // A result of -1 means neither index gave a size, so the line height already set
            // stays.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    /**
     * Returns the first non-negative pixel size among the given indices, resolving theme attribute references.
     */
    public static int resolveFirstDimension(final Context ctx, final TypedArray a, final int... indices) {
        int last = -1;
        // Stops at the first index giving a size of 0 or more; an empty indices array returns -1.
        // Example: index 1 unset gives -1, then index 2 holding 24px returns 24.
        for (int i = 0; i < indices.length && last < 0; i++) {
            final int idx = indices[i];
            final TypedValue value = new TypedValue();
            // A TYPE_ATTRIBUTE value holds a theme attribute ID in data, so it is resolved through
            // the context's theme rather than read directly.
            if (a.getValue(idx, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                final TypedArray a2 = ctx.getTheme().obtainStyledAttributes(new int[]{value.data});
                last = a2.getDimensionPixelSize(0, -1);
                a2.recycle();
            } else {
                last = a.getDimensionPixelSize(idx, -1);
            }
        }
        return last;
    }
}
