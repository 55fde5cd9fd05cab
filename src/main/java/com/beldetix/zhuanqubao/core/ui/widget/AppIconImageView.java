package com.beldetix.zhuanqubao.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.quguo.qumiao.R;

import e4.a_2;
import e4.i_2;

/**
 * Image view that always draws with the app-icon shape appearance.
 */
public class AppIconImageView extends ShapeableImageView {

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // This runs after super, so it replaces any shape set through XML attributes.
        setShapeAppearanceModel(i_2.a(context,
                R.style.ShapeAppearance_MoneyAppstore_AppIcon,
                0,
                new a_2(0)).a());
    }
}
