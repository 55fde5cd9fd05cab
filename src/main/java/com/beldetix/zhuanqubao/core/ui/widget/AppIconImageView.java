package com.beldetix.zhuanqubao.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.quguo.qumiao.R;

/**
 * Image view that always draws with the app-icon shape appearance.
 */
public class AppIconImageView extends ShapeableImageView {

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // This runs after super, so it replaces any shape set through XML attributes.
        // Corners the style leaves unset default to 0.
        setShapeAppearanceModel(ShapeAppearanceModel.builder(context,
                R.style.ShapeAppearance_MoneyAppstore_AppIcon,
                0).build());
    }
}
