/*
 * Caps a ScrollView's height at a pixel limit read from layout attributes, by rewriting the height
 * spec during measurement.
 */
package com.beldetix.zhuanqubao.feature.store.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.quguo.qumiao.R;

public class MaxHeightScrollView extends ScrollView {
    /** 最大高度（像素），不大于 0 时不限制。 */
    public int maxHeight = 0;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);
            maxHeight = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is discarded, so a 300px cap gives at most 300px even under
            // an EXACTLY 500px parent.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
