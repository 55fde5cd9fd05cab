/*
 * A RecyclerView that replaces the parent's height constraint with an effectively unbounded one,
 * so it grows to its items' full height; width measurement is passed through unchanged.
 */
package com.beldetix.zhuanqubao.mine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandedHeightRecyclerView extends RecyclerView {

    public ExpandedHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifting by two keeps the size within the 30 bits a MeasureSpec holds, because its top two
     * bits store the mode.
     */
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // Measure with the largest AT_MOST height so every item is laid out.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
